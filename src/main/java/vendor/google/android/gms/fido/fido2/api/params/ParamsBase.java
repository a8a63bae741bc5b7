/*
 * Common abstract supertype of the register and sign request parameter classes.
 */
package vendor.google.android.gms.fido.fido2.api.params;

import vendor.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class ParamsBase
  extends AbstractSafeParcelable
{}
