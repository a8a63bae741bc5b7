/*
 * Obtains a Google account for a sign-in flow and reports it to the registered callbacks as a
 * GoogleCondition, or reports the google_connect_error message. The constructor reads an optional
 * account name and calls start(), which picks one of two paths. With a name, accountName() builds
 * options bound to that account and tries a silent sign-in, falling back to the interactive
 * sign-in Intent when the resulting task's l() check fails. Without a name, signInEmail() waits
 * for a client task and then launchSignInIntent() opens the Intent. Both launches share one
 * headless RxActivityResultFragment and a request-code counter, and feed onSignInResult or
 * onFallbackResult, which end in handleSignInTask or a failure notice.
 */
package app.signin;

import android.accounts.Account;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManagerImpl;
import androidx.fragment.app.FragmentTransaction;

import com.norvovia.arcanaccess.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.petarmarijanovic.rxactivityresult.RxActivityResultFragment;
import h.b.a.d.condition.GoogleCondition;
import h.b.a.d.callback.ConditionCallback;
import app.model.JsonValidator;

import f.y.t;

import h.h.a.c.b.a.d.c.g_2;
import h.h.a.c.b.a.d.c.j_2;
import h.h.a.c.b.a.d.c.o_2;
import h.h.a.c.e.l.c_2;
import h.h.a.c.e.l.f_2;
import h.h.a.c.e.l.k.d_2;
import h.h.a.c.e.l.k.l_2;
import h.h.a.c.e.o.c0;
import h.h.a.c.e.o.r;
import h.h.a.c.r.i_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import k.c.k.e.a.m_2;

public class GoogleSignInHelper extends BaseSignInFlow {

    /**
     * Holds a string taken from the constructor's value, or null; start() reads it to choose
     * between the bound-account path and the account-chooser path.
     */
    public String accountName;

    static {
        SignInTag.class.getEnclosingClass().getSimpleName();
    }

    public GoogleSignInHelper(
            FragmentActivity dialogFragment,
            Set<ConditionCallback> callbacks) {
        // Delegates with no account value; the three-argument constructor then runs start().
        this(dialogFragment, callbacks, null);
    }

    @SuppressLint("CheckResult")
    @Override
    public void start() {
        // A non-null name binds the request to that account and tries silent sign-in first;
        // otherwise the user picks an account on the interactive screen.
        if (accountName != null) {
            accountName(dialogFragment, accountName);
        } else {
            signInEmail(dialogFragment);
        }
    }

    /**
     * Builds options from the default set plus scope l, the app's web client id and an Account of
     * type "com.google" for the given name, then tries to finish without UI; the interactive
     * Intent is launched only when the silent task fails its l() check, and its result goes to
     * onSignInResult.
     */
    @SuppressLint("CheckResult")
    private void accountName(FragmentActivity dialogFragment, final String accountName) {
        final GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.q;;
        new HashSet<>();
        new HashMap<>();
        t.l(googleSignInOptions);
        // A new set copied from the defaults, so the adds and removes below leave the shared
        // default options' scope set unchanged.
        final Set strings = new HashSet<>(googleSignInOptions.b);
        final boolean idToken = googleSignInOptions.e;
        final boolean serverAuthCode = googleSignInOptions.f_4;
        final String serverClientId = googleSignInOptions.g;
        final String hostedDomain = googleSignInOptions.h;
        final Map<Integer, h.h.a.c.b.a.d.c.a_2> extensionMap = GoogleSignInOptions.y(googleSignInOptions.i);
        final String string = googleSignInOptions.j;
        strings.add(GoogleSignInOptions.l);
        // The web client id comes from app resources; the following check passes only when the
        // defaults carry no server client id or exactly this one.
        final String string1 = dialogFragment.getString(R.string.default_web_client_id);
        t.h(string1);
        t.c(serverClientId == null || serverClientId.equals(string1), "two different server client ids provided");
        t.h(accountName);
        final Account account = new Account(accountName, "com.google");
        // When both p and n are present, n is dropped, so the built options never carry both.
        if (strings.contains(GoogleSignInOptions.p) && strings.contains(GoogleSignInOptions.n)) {
            strings.remove(GoogleSignInOptions.n);
        }
        if (!strings.isEmpty()) {
            strings.add(GoogleSignInOptions.m);
        }
        // Build it without checking the account being null.
        final GoogleSignInOptions googleSignInOptions1 = new GoogleSignInOptions(3, new ArrayList<>(strings), account, true, idToken, serverAuthCode, string1, hostedDomain, extensionMap, string);

        t.l(googleSignInOptions1);

        final GoogleSignInClient googleSignInClient = new GoogleSignInClient(dialogFragment, googleSignInOptions1);

        // Silent sign-in: a saved result is reused when the saved options cover the requested ones.
        final c_2 apiClient = googleSignInClient.g;
        final Context context = googleSignInClient.a;
        final GoogleSignInOptions requestedOptions = (GoogleSignInOptions) googleSignInClient.c;
        // Evaluated up front but used only when no saved result qualifies: a client g() of 3
        // yields an already completed result with status 4 instead of the j_2 call.
        final boolean unsupportedMode = googleSignInClient.g() == 3;
        g_2.a.a("silentSignIn()");
        g_2.a.a("getEligibleSavedSignInResult()");
        t.l(requestedOptions);
        final o_2 optionsStorage = o_2.b(context);
        GoogleSignInOptions savedOptions;
        // Reads the stored options while holding the storage object's lock; the stored account
        // below is read the same way.
        synchronized (optionsStorage) {
            savedOptions = optionsStorage.c;
        }
        GoogleSignInResult savedResult = null;
        if (savedOptions != null) {
            final Account savedOptionsAccount = savedOptions.c;
            final Account requestedAccount = requestedOptions.c;
            // A saved result qualifies only if the accounts match (both null or equal), the
            // requested e flag is false, and, when the request sets d, the saved options also set
            // d and their g values pass t.K; the saved scopes must then contain every requested
            // scope.
            if ((savedOptionsAccount == null ? requestedAccount == null : savedOptionsAccount.equals(requestedAccount))
                    && !requestedOptions.e
                    && (!requestedOptions.d || savedOptions.d && t.K(requestedOptions.g, savedOptions.g))) {
                if (new HashSet<>(savedOptions.w()).containsAll(new HashSet<>(requestedOptions.w()))) {
                    final o_2 accountStorage = o_2.b(context);
                    GoogleSignInAccount savedAccount;
                    synchronized (accountStorage) {
                        savedAccount = accountStorage.b_3;
                    }
                    // Expiry is compared in seconds with a 300-second margin: at now = 1,000,000
                    // s, h_3 = 1,000,200 is rejected because 1,000,000 is not below 999,900, while
                    // h_3 = 1,000,400 is reused.
                    if (savedAccount != null && System.currentTimeMillis() / 1000L < savedAccount.h_3 - 300L) {
                        savedResult = new GoogleSignInResult(savedAccount, Status.e);
                    }
                }
            }
        }
        final h.h.a.c.e.l.e_2 pendingResult;
        // Exactly one of three sources fills pendingResult: the reused saved result, the
        // ready-made status-4 result, or the j_2 silent sign-in call.
        if (savedResult != null) {
            g_2.a.a("Eligible saved sign in result found");
            t.j(savedResult, "Result must not be null");
            final BasePendingResult result = new f_2<>(apiClient);
            result.f(savedResult);
            pendingResult = new l_2<>(result);
        } else if (unsupportedMode) {
            final Status status = new Status(4);
            final GoogleSignInResult failedResult = new GoogleSignInResult(null, status);
            t.j(failedResult, "Result must not be null");
            final BasePendingResult result = new f_2<>(apiClient);
            result.f(failedResult);
            pendingResult = new l_2<>(result);
        } else {
            g_2.a.a("trySilentSignIn()");
            final d_2 silentSignInCall = apiClient.a(new j_2(apiClient, context, requestedOptions));
            pendingResult = new l_2<>(silentSignInCall);
        }
        final GoogleSignInClient.a_3 resultConverter = GoogleSignInClient.j;
        final r.b statusConverter = r.a;
        final TaskCompletionSource taskSource = new TaskCompletionSource<>();
        // silentSignInTask comes from the same TaskCompletionSource that is handed to c0 together
        // with the pending result and both converters.
        pendingResult.a(new c0(pendingResult, taskSource, resultConverter, statusConverter));
        final Task silentSignInTask = taskSource.a;
        // When the l() check fails the code does not wait on the silent task; it opens the
        // interactive screen straight away.
        if (silentSignInTask.l()) {
            handleSignInTask(silentSignInTask);
        } else {
            final Intent signInIntent = googleSignInClient.getSignInIntent();
            FragmentManager fragmentManager = dialogFragment.getSupportFragmentManager();
            // One headless fragment per activity is found by its class-name tag; a new one is
            // added before the launch, since a Fragment must be attached to start an activity for
            // a result.
            RxActivityResultFragment rxActivityResultFragment = (RxActivityResultFragment) fragmentManager.findFragmentByTag("com.petarmarijanovic.rxactivityresult.RxActivityResultFragment");
            if (rxActivityResultFragment == null) {
                rxActivityResultFragment = new RxActivityResultFragment();
                FragmentManagerImpl fragmentManagerImpl = (FragmentManagerImpl) fragmentManager;
                FragmentTransaction supportFragmentTransaction = new BackStackRecord(fragmentManagerImpl);
                supportFragmentTransaction.h(0, rxActivityResultFragment, "com.petarmarijanovic.rxactivityresult.RxActivityResultFragment", 1);
                supportFragmentTransaction.f();
                fragmentManagerImpl.S();
                fragmentManagerImpl.X();
            }
            // The request code goes both to startActivityForResult and to the d_2 predicate that
            // filters the fragment's result stream c0.
            int requestCode = h.k.a.b.a.incrementAndGet();
            rxActivityResultFragment.startActivityForResult(signInIntent, requestCode);
            k.c.n.a_2 resultSubject = rxActivityResultFragment.c0;
            h.k.a.d_2 predicate = new h.k.a.d_2(rxActivityResultFragment, requestCode);
            k.c.k.b.b.a(predicate, "predicate is null");
            k.c.k.e.a.g_2 filtered = new k.c.k.e.a.g_2<>(resultSubject, predicate);
            h.k.a.e_2 mapper = new h.k.a.e_2(rxActivityResultFragment);
            k.c.k.b.b.a(mapper, "mapper is null");
            m_2 mapped = new m_2<>(filtered, mapper);
            // The subscription returned here is not kept, which is why the method carries
            // @SuppressLint("CheckResult").
            new k.c.k.e.a.e_2(mapped, 0L, null).a(this::onSignInResult);
        }
    }

    /**
     * The name is taken only from a value that is not null or JSON null and whose P() type is
     * STRING; anything else leaves accountName null, and it is assigned before start() reads it.
     */
    public GoogleSignInHelper(
            FragmentActivity dialogFragment,
            Set<ConditionCallback> callbacks,
            h.e.a.b.l_2 accountName) {
        super(dialogFragment, callbacks);
        this.accountName = !JsonValidator.isNullOrJsonNull(accountName) && accountName.P() == h.e.a.b.k0.m_2.STRING ? accountName.C() : null;
        start();
    }

    /**
     * Builds options like accountName() but keeps the default options' account instead of binding
     * a name, adding scope m unless that account is set and no scopes remain; the interactive
     * screen opens only after the Task from the client's f() completes.
     */
    private void signInEmail(FragmentActivity fragmentActivity) {
        final GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.q;;
        new HashSet<>();
        new HashMap<>();
        t.l(googleSignInOptions);
        final Set strings = new HashSet<>(googleSignInOptions.b);
        final boolean idToken = googleSignInOptions.e;
        final boolean serverAuthCode = googleSignInOptions.f_4;
        final String serverClientId = googleSignInOptions.g;
        final Account account = googleSignInOptions.c;
        final String hostedDomain = googleSignInOptions.h;
        final Map<Integer, h.h.a.c.b.a.d.c.a_2> extensionMap = GoogleSignInOptions.y(googleSignInOptions.i);
        final String string = googleSignInOptions.j;
        strings.add(GoogleSignInOptions.l);
        final String string1 = fragmentActivity.getString(R.string.default_web_client_id);
        t.h(string1);
        t.c(serverClientId == null || serverClientId.equals(string1), "two different server client ids provided");
        if (strings.contains(GoogleSignInOptions.p) && strings.contains(GoogleSignInOptions.n)) {
            strings.remove(GoogleSignInOptions.n);
        }
        if (account != null && strings.isEmpty()) {
            // Do nothing
        } else {
            strings.add(GoogleSignInOptions.m);
        }
        // Build it without checking the account being null.
        final GoogleSignInOptions googleSignInOptions1 = new GoogleSignInOptions(3, new ArrayList<>(strings), account, true, idToken, serverAuthCode, string1, hostedDomain, extensionMap, string);

        t.l(googleSignInOptions1);

        final GoogleSignInClient googleSignInClient = new GoogleSignInClient(fragmentActivity, googleSignInOptions1);

        Task<Void> signoutFuture = googleSignInClient.f();
        // An on-complete listener runs on success and failure alike, so the sign-in screen opens
        // whatever the f() task ends with; i_2.a is the executor passed for it.
        signoutFuture.addOnCompleteListener(i_2.a, task -> {
            launchSignInIntent(googleSignInClient, task);
        });
    }

    /**
     * getResult(ApiException.class) returns the account or rethrows the task's ApiException; a
     * failure of another type is not caught here and leaves as a RuntimeExecutionException, while
     * success builds the GoogleCondition from the account's b, d and c in that order.
     */
    public final void handleSignInTask(Task<GoogleSignInAccount> completedTask) {
        try {

            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            notifySuccess(new GoogleCondition(account.b, account.d, account.c));

        } catch (ApiException e) {
            notifyFailure(dialogFragment.getString(R.string.google_connect_error));
        }
    }

    /**
     * Same launch sequence as the fallback in accountName(), but results are routed to
     * onFallbackResult instead of onSignInResult.
     */
    @SuppressLint("CheckResult")
    public void launchSignInIntent(GoogleSignInClient signInClient, Task task) {
        final Intent signInIntent = signInClient.getSignInIntent();
        FragmentActivity mActivity = dialogFragment;
        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        RxActivityResultFragment rxActivityResultFragment = (RxActivityResultFragment) fragmentManager.findFragmentByTag("com.petarmarijanovic.rxactivityresult.RxActivityResultFragment");
        if (rxActivityResultFragment == null) {
            rxActivityResultFragment = new RxActivityResultFragment();
            FragmentManagerImpl fragmentManagerImpl = (FragmentManagerImpl) fragmentManager;
            FragmentTransaction supportFragmentTransaction = new BackStackRecord(fragmentManagerImpl);
            supportFragmentTransaction.h(0, rxActivityResultFragment, "com.petarmarijanovic.rxactivityresult.RxActivityResultFragment", 1);
            supportFragmentTransaction.f();
            fragmentManagerImpl.S();
            fragmentManagerImpl.X();
        }
        // Shares the counter with accountName(), so request codes stay distinct across both launch
        // paths.
        int requestCode = h.k.a.b.a.incrementAndGet();
        rxActivityResultFragment.startActivityForResult(signInIntent, requestCode);
        k.c.n.a_2 resultSubject = rxActivityResultFragment.c0;
        h.k.a.d_2 predicate = new h.k.a.d_2(rxActivityResultFragment, requestCode);
        k.c.k.b.b.a(predicate, "predicate is null");
        k.c.k.e.a.g_2 filtered = new k.c.k.e.a.g_2<>(resultSubject, predicate);
        h.k.a.e_2 mapper = new h.k.a.e_2(rxActivityResultFragment);
        k.c.k.b.b.a(mapper, "mapper is null");
        m_2 mapped = new m_2<>(filtered, mapper);
        new k.c.k.e.a.e_2(mapped, 0L, null).a(this::onFallbackResult);
    }

    /**
     * a() is tested in two separate ifs, so with a stable a() exactly one of handleSignInTask and
     * notifyFailure runs per result.
     */
    public void onFallbackResult(h.k.a.a_2 activityResultData) throws Exception {
        // Results that do not pass this check, a cancelled chooser among them, report a failure.
        if (activityResultData.a()) {
            Task<GoogleSignInAccount> task = t.V(activityResultData.b);
            handleSignInTask(task);
        }
        if (!activityResultData.a()) {
            notifyFailure(dialogFragment.getString(R.string.google_connect_error));
        }

    }

    /**
     * Handles results of the fallback launched from accountName() with the same branching as
     * onFallbackResult, so a result failing a() and a failed account fetch report the same
     * google_connect_error message.
     */
    @SuppressLint("CheckResult")
    public void onSignInResult(h.k.a.a_2 activityResultData) throws Exception {
        if (activityResultData.a()) {
            Task<GoogleSignInAccount> task = t.V(activityResultData.b);
            handleSignInTask(task);
        }
        if (!activityResultData.a()) {
            notifyFailure(dialogFragment.getString(R.string.google_connect_error));
        }
    }

    public static final class SignInTag {
    }

}
