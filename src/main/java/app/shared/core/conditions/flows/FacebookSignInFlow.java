/*
 * Wraps FacebookLogin so that a Facebook account can serve as a sign-in condition, and the
 * constructor starts the login at once. On success, the account's user id, mail and token go to
 * the callbacks. Both a cancel and an error end as a failure.
 */
package app.shared.core.conditions.flows;

import androidx.fragment.app.FragmentActivity;

import com.norvovia.arcanaccess.R;

import app.signin.BaseSignInFlow;
import facebook.FacebookLogin;
import h.b.a.d.callback.ConditionCallback;
import h.b.a.d.condition.FacebookCondition;

import java.util.Set;

/**
 * Signs in to Facebook; the account becomes a Facebook condition.
 */
public class FacebookSignInFlow extends BaseSignInFlow {
    public FacebookSignInFlow(FragmentActivity dialogFragment, Set<ConditionCallback> callbacks) {
        super(dialogFragment, callbacks);
        start();
    }

    @Override
    public void start() {
        FacebookLogin.logIn(dialogFragment, new FacebookLogin.Callback() {
            @Override
            public void onSuccess(FacebookLogin.Account account) {
                notifySuccess(new FacebookCondition(account.userId, account.mail, account.token));
            }

            @Override
            public void onCancel() {
                // A cancel carries no message of its own, so a string resource explains it.
                notifyFailure(dialogFragment.getString(R.string.facebook_connect_cancelled));
            }

            @Override
            public void onError(String message) {
                // The login's own message is passed on as it is.
                notifyFailure(message);
            }
        });
    }
}
