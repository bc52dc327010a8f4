package installreferrer2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Nullable Parcelable values as AIDL writes them: an int flag (0 = null, 1 = present), then the
 * value.
 */
public class ParcelCodec {
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            // This flag must match readParcelable, which reads a 0 back as null.
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        if (parcel.readInt() == 0) {
            return null;
        }
        // The creator reads from the position right after the flag.
        return creator.createFromParcel(parcel);
    }
}
