/*
 * Carries one pharmacy's details: name, phone, fax, address and coordinates kept as strings, plus
 * an error flag and message, and a distance to the user's location set later. The class is
 * Parcelable, so it can be put in an Intent or Bundle. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, because a Parcel has no field names. A mismatch
 * would shift every later value into the wrong field.
 */
package tr.syvevex.gebze.Response;

import android.os.Parcel;
import android.os.Parcelable;

public class EczaneResponse implements Parcelable {
    private Boolean hataliVeri;
    private String hataBilgisi;
    private String adi;
    private String telefon;
    private String faks;
    private String acikAdres;
    private String koordinatEnlem;
    private String koordinatBoylam;

    //Konuma olan uzaklik icin ekledik
    private float konumaOlanUzaklik;

    protected EczaneResponse(Parcel in) {
        byte tmpHataliVeri = in.readByte();
        // Decodes the three-state Boolean from one byte: 0 gives null, 1 gives true, and any other
        // value (2 is written) gives false.
        hataliVeri = tmpHataliVeri == 0 ? null : tmpHataliVeri == 1;
        hataBilgisi = in.readString();
        adi = in.readString();
        telefon = in.readString();
        faks = in.readString();
        acikAdres = in.readString();
        koordinatEnlem = in.readString();
        koordinatBoylam = in.readString();
        konumaOlanUzaklik = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes null as 0, true as 1 and false as 2, so a null flag survives the round trip
        // instead of collapsing to false.
        dest.writeByte((byte) (hataliVeri == null ? 0 : hataliVeri ? 1 : 2));
        dest.writeString(hataBilgisi);
        dest.writeString(adi);
        dest.writeString(telefon);
        dest.writeString(faks);
        dest.writeString(acikAdres);
        dest.writeString(koordinatEnlem);
        dest.writeString(koordinatBoylam);
        dest.writeFloat(konumaOlanUzaklik);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR field to rebuild instances and arrays when reading a Parcel; it
     * must be public static final and named CREATOR.
     */
    public static final Creator<EczaneResponse> CREATOR = new Creator<EczaneResponse>() {
        @Override
        public EczaneResponse createFromParcel(Parcel in) {
            return new EczaneResponse(in);
        }

        @Override
        public EczaneResponse[] newArray(int size) {
            return new EczaneResponse[size];
        }
    };

    public Boolean getHataliVeri() {
        return hataliVeri;
    }

    public void setHataliVeri(Boolean value) {
        this.hataliVeri = value;
    }

    public String getHataBilgisi() {
        return hataBilgisi;
    }

    public void setHataBilgisi(String value) {
        this.hataBilgisi = value;
    }

    public String getAdi() {
        return adi;
    }

    public void setAdi(String value) {
        this.adi = value;
    }

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String value) {
        this.telefon = value;
    }

    public String getFaks() {
        return faks;
    }

    public void setFaks(String value) {
        this.faks = value;
    }

    public String getAcikAdres() {
        return acikAdres;
    }

    public void setAcikAdres(String value) {
        this.acikAdres = value;
    }

    public String getKoordinatEnlem() {
        return koordinatEnlem;
    }

    public void setKoordinatEnlem(String value) {
        this.koordinatEnlem = value;
    }

    public String getKoordinatBoylam() {
        return koordinatBoylam;
    }

    public void setKoordinatBoylam(String value) {
        this.koordinatBoylam = value;
    }

    public float getKonumaOlanUzaklik() {
        return konumaOlanUzaklik;
    }

    public void setKonumaOlanUzaklik(float distanceFromMyLoc) {
        this.konumaOlanUzaklik = distanceFromMyLoc;
    }
}
