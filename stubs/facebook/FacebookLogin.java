/*
 * Stand-in for Facebook's sign-in (stubs/, see README): Facebook's login service is not rebuilt
 * and no Facebook library is named by the app. It answers, on the main thread, with the account
 * that a test's own call set, with the failure it set, or else cancels.
 */
package facebook;

import android.app.Activity;

public class FacebookLogin {
    public static final class Account {
        public final String userId, mail, token;

        public Account(String userId, String mail, String token) {
            this.userId = userId;
            this.mail = mail;
            this.token = token;
        }
    }

    public interface Callback {
        void onSuccess(Account account);

        void onCancel();

        void onError(String message);
    }

    private static Account account;
    private static String failure;

    /** A test's own call: the account the next logins answer with, or a failure. */
    public static void answer(Account nextAccount, String nextFailure) {
        account = nextAccount;
        failure = nextFailure;
    }

    public static void logIn(Activity activity, Callback callback) {
        activity.runOnUiThread(() -> {
            if (failure != null) callback.onError(failure);
            else if (account != null) callback.onSuccess(account);
            else callback.onCancel();
        });
    }
}
