package vendor.google.android.gms.common.internal.safeparcel;

/**
 * Base of the FIDO2 params: Play services' safe parcelable.
 */
public abstract class AbstractSafeParcelable
        extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
}
