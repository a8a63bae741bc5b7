package app.signin;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentActivity;

import com.norvovia.arcanaccess.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;
import com.petarmarijanovic.rxactivityresult.ActivityResult;
import com.petarmarijanovic.rxactivityresult.RxActivityResult;
import h.b.a.d.condition.GoogleCondition;
import h.b.a.d.callback.ConditionCallback;
import app.model.JsonValidator;

import java.util.Set;

public class GoogleSignInHelper extends BaseSignInFlow {

    public String accountName;

    static {
        SignInTag.class.getEnclosingClass().getSimpleName();
    }

    public GoogleSignInHelper(
            FragmentActivity dialogFragment,
            Set<ConditionCallback> callbacks) {
        this(dialogFragment, callbacks, null);
    }

    @SuppressLint("CheckResult")
    @Override
    public void start() {
        // A known account name takes the silent path for that account; without one the user picks
        // an account after a sign-out.
        if (accountName != null) {
            accountName(dialogFragment, accountName);
        } else {
            signInEmail(dialogFragment);
        }
    }

    @SuppressLint("CheckResult")
    private void accountName(FragmentActivity dialogFragment, final String accountName) {
        final GoogleSignInOptions googleSignInOptions1 = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(dialogFragment.getString(R.string.default_web_client_id))
                .requestEmail()
                .setAccountName(accountName)
                .build();

        final GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(dialogFragment, googleSignInOptions1);

        // Silent sign-in: a saved result is reused when the saved options cover the requested ones.
        final Task<GoogleSignInAccount> silentSignInTask = googleSignInClient.silentSignIn();
        // A task that is already complete here came from a saved or failed result set
        // synchronously; only then is it handled at once, otherwise the interactive sign-in intent
        // is launched.
        if (silentSignInTask.isComplete()) {
            handleSignInTask(silentSignInTask);
        } else {
            // With a zero limit and no default, only the first matching activity result is
            // delivered to onSignInResult.
            new RxActivityResult(dialogFragment).start(googleSignInClient.getSignInIntent()).subscribe(this::onSignInResult);
        }
    }

    public GoogleSignInHelper(
            FragmentActivity dialogFragment,
            Set<ConditionCallback> callbacks,
            JsonNode accountName) {
        super(dialogFragment, callbacks);
        // Only a JSON string value becomes the account name; null, JSON null or any other type
        // leaves it null and selects the account-picker flow.
        this.accountName = !JsonValidator.isNullOrJsonNull(accountName) && accountName.getNodeType() == JsonNodeType.STRING ? accountName.asText() : null;
        // The flow starts from the constructor, so the account name must be assigned first.
        start();
    }

    private void signInEmail(FragmentActivity fragmentActivity) {
        final GoogleSignInOptions googleSignInOptions1 = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(fragmentActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        final GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(fragmentActivity, googleSignInOptions1);

        // Signing out first clears the cached account so the sign-in intent shows the account
        // chooser; the intent is launched whether or not sign-out succeeded.
        Task<Void> signoutFuture = googleSignInClient.signOut();
        signoutFuture.addOnCompleteListener(TaskExecutors.MAIN_THREAD, task -> {
            launchSignInIntent(googleSignInClient, task);
        });
    }

    /**
     * Any ApiException, including a cancelled or failed sign-in, is reported as a single generic
     * connection error.
     */
    public final void handleSignInTask(Task<GoogleSignInAccount> completedTask) {
        try {

            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            notifySuccess(new GoogleCondition(account.getId(), account.getEmail(), account.getIdToken()));

        } catch (ApiException e) {
            notifyFailure(dialogFragment.getString(R.string.google_connect_error));
        }
    }

    @SuppressLint("CheckResult")
    public void launchSignInIntent(GoogleSignInClient signInClient, Task task) {
        new RxActivityResult(dialogFragment).start(signInClient.getSignInIntent()).subscribe(this::onFallbackResult);
    }

    public void onFallbackResult(ActivityResult activityResultData) throws Exception {
        // Results that do not pass this check are dropped without notifying either callback.
        if (activityResultData.isOk()) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(activityResultData.data);
            handleSignInTask(task);
        }

    }

    @SuppressLint("CheckResult")
    public void onSignInResult(ActivityResult activityResultData) throws Exception {
        if (activityResultData.isOk()) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(activityResultData.data);
            handleSignInTask(task);
        }
    }

    public static final class SignInTag {
    }

}
