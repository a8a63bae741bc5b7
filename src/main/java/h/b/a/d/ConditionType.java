package h.b.a.d;

import com.norvovia.arcanaccess.R;

/**
 * The kinds of condition a profile signs in with: the key its data is written under in JSON, its
 * weight in the security level, its label and its code.
 */
public enum ConditionType {
    /**
     * keyName is the JSON key, so renaming it changes what is read and written. Weights: FIDO2 75;
     * biometric, RSA and fingerprint 50 each; the two accounts 25 each.
     */
    BIOMETRIC("biometric", 50, R.string.ProfileConditions_biometric, "BIO"),
    RSA_CERTIFICATE("rsa_certificate", 50, R.string.ProfileConditions_rsa, "RSA"),
    FACEBOOK_ACCOUNT("facebook_account", 25, R.string.ProfileConditions_facebook, "FB"),
    GOOGLE_ACCOUNT("google_account", 25, R.string.ProfileConditions_google, "GOOGLE"),
    FIDO2("fido2", 75, R.string.ProfileConditions_fido, "FIDO2"),
    FINGERPRINT("fingerprint", 50, R.string.ProfileConditions_fingerprint, "FP");

    public final String keyName;
    public final int weight;
    public final int labelRes;
    public final String code;

    ConditionType(String keyName, int weight, int labelRes, String code) {
        this.keyName = keyName;
        this.weight = weight;
        this.labelRes = labelRes;
        this.code = code;
    }
}
