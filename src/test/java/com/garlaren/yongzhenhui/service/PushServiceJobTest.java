/*
 * Exercises the boot receiver and the push host service that restarts itself, and supplies
 * deliver, which other job tests use to send system broadcasts. The boot broadcast goes through
 * deliver because it is declared only in the manifest. The tick and screen broadcasts go through
 * sendBroadcast, so they must reach receivers the running service registers in code. Each loop
 * round drains the started-service queue, then feeds the restart back as a new start command with
 * a rising start id before the next broadcast.
 */
package com.garlaren.yongzhenhui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.garlaren.yongzhenhui.ShopTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.List;

public class PushServiceJobTest extends ShopTestBase {
    /** BOOT_COMPLETED starts the service; time ticks, screen changes and its end start it again, once each. */
    @Test
    public void bootStartsServiceThatKeepsItselfRunning() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowApp.getNextStartedService();
        assertEquals(PushHostService.class.getName(), started.getComponent().getClassName());

        ServiceController<PushHostService> service = Robolectric.buildService(PushHostService.class, started)
                .create().startCommand(0, 1);
        int startId = 1;
        for (String action : new String[] { Intent.ACTION_TIME_TICK, Intent.ACTION_SCREEN_OFF, Intent.ACTION_TIME_TICK }) {
            app.sendBroadcast(new Intent(action));
            // Idling 500 ms runs the broadcast and any work it posted on the main looper before
            // the started-service queue is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(PushHostService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
            // A null next start proves the broadcast caused exactly one restart, not two.
            assertNull(shadowApp.getNextStartedService());
            service.startCommand(0, ++startId);
        }

        service.destroy();
        // After destroy no time-tick receiver remains, yet one more start is queued, so the
        // service starts itself again as it goes down.
        assertFalse(shadowApp.hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
        assertEquals(PushHostService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    /** Hands the broadcast to the receiver whose manifest filter takes it (Robolectric registers none from it). */
    public static void deliver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        // Exactly one manifest receiver must match; none or several fail here rather than sending
        // the broadcast to the wrong receiver.
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, intent);
        idle();
    }
}
