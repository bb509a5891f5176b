package com.telradex.testbank;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;



import androidx.appcompat.app.AlertDialog;

import com.telradex.testbank.server.TestBankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Starts the server stand-in for each test on a free loopback port and points the app at it; runs the app's
 * background tasks when a test asks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected TestBankServer server;
    private PausedExecutorService executor;

    @Before
    public void startServer() throws Exception {
        server = TestBankServer.start(0, new File("stubs/server/data"));
        System.setProperty(AppManager.SERVER_PROPERTY, server.url());
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        ShadowPausedAsyncTask.reset();
        executor.shutdownNow();
        server.stop();
        System.clearProperty(AppManager.SERVER_PROPERTY);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the positive button of the dialog shown last. */
    protected static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Runs the waiting background tasks and what they post, until none is left. */
    protected void runTasks() {
        idle();
        while (executor.runAll() > 0) idle();
    }

    /** Downloads a product the way DownloadIntentService does when ProductActivity starts it. */
    protected static void download(int productId) {
        Intent intent = new Intent(context(), DownloadIntentService.class)
                .putExtra(DownloadIntentService.EXTRA_PRODUCT_ID, productId);
        runService(intent);
    }

    protected static void runService(Intent intent) {
        Robolectric.buildService(DownloadIntentService.class, intent).create().get().onHandleIntent(intent);
        idle();
    }
}
