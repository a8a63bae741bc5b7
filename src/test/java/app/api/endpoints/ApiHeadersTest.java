package app.api.endpoints;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Runs outside Robolectric, in a class loader where no installation id was ever set. */
public class ApiHeadersTest {
    @Test
    public void headersRefuseToStartWithoutAnInstallationId() {
        // Loading the class runs its static initializer, which must fail with
        // IllegalStateException because no installation id was set.
        ExceptionInInitializerError error = assertThrows(ExceptionInInitializerError.class,
                () -> Class.forName("app.api.endpoints.ApiHeaders"));
        assertTrue(error.getCause() instanceof IllegalStateException);
    }
}
