/*
 * A Parcelable wrapper for one package name, so a list of picks can travel in an intent.
 */
package fensazo.wxxh.home.models;

import android.os.Parcel;
import android.os.Parcelable;

/** An app picked in ListAppActivity. */
public class AppInfoLite implements Parcelable {
    public final String packageName;

    public AppInfoLite(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one string. createFromParcel must read it in the same order.
        dest.writeString(packageName);
    }

    public static final Creator<AppInfoLite> CREATOR = new Creator<AppInfoLite>() {
        @Override
        public AppInfoLite createFromParcel(Parcel in) {
            return new AppInfoLite(in.readString());
        }

        @Override
        public AppInfoLite[] newArray(int size) {
            return new AppInfoLite[size];
        }
    };
}
