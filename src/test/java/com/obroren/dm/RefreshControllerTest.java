/*
 * Drives RefreshController with refreshers whose task always throws. It shows that the controller
 * makes one refresher per class name and runs its task on a daemon thread. Naming a class again
 * points the existing refresher at the new domain object instead of making another, and
 * stopRefreshersNotInList stops every refresher whose class name is missing from the list. The
 * constructors record each instance in a shared list, so the test can reach the objects the
 * controller built.
 */
package com.obroren.dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class RefreshControllerTest {

    /** Fails on every run, to show the failure is printed and not thrown. */
    public static class CountingRefresher extends AbstractRefresher {
        /**
         * Static and never cleared, so the indices the test reads assume no other test in the run
         * makes these refreshers.
         */
        static List made = new Vector();
        /**
         * Released on the task's first run, so the test can wait up to five seconds for it.
         */
        CountDownLatch ran = new CountDownLatch(1);
        volatile boolean onDaemon;
        volatile boolean stopped;

        public CountingRefresher() {
            made.add(this);
        }
        public void doRefreshTask() {
            // Records the thread's daemon flag before throwing, so the test can read it after the
            // latch opens.
            onDaemon = Thread.currentThread().isDaemon();
            ran.countDown();
            throw new RuntimeException("refresh failing on purpose");
        }
        public void stop() {
            stopped = true;
            super.stop();
        }
    }

    /**
     * A second class name, so the controller keeps a separate refresher for it; its instances go
     * into the same made list.
     */
    public static class OtherRefresher extends CountingRefresher {
    }

    private static final String COUNTING = CountingRefresher.class.getName();
    private static final String OTHER = OtherRefresher.class.getName();

    @Test
    public void startsOnceRetargetsAndStopsTheOthers() throws Exception {
        RefreshController controller = new RefreshController();
        DomainObjectTest.Child first = new DomainObjectTest.Child("1", "");
        DomainObjectTest.Child second = new DomainObjectTest.Child("2", "");

        controller.addOrUpdateRefresher(COUNTING, first);
        CountingRefresher r = (CountingRefresher) CountingRefresher.made.get(0);
        assertTrue(r.ran.await(5, TimeUnit.SECONDS));
        assertTrue(r.onDaemon);
        assertSame(first, r.getDomainObject());

        // Naming the same class again makes no new instance and retargets r at second.
        controller.addOrUpdateRefresher(COUNTING, second);
        assertEquals(1, CountingRefresher.made.size());
        assertSame(second, r.getDomainObject());

        controller.addOrUpdateRefresher(OTHER, first);
        CountingRefresher other = (CountingRefresher) CountingRefresher.made.get(1);
        assertTrue(other.ran.await(5, TimeUnit.SECONDS));

        // Only OTHER is kept, so the COUNTING refresher is stopped.
        controller.stopRefreshersNotInList(Arrays.asList(new String[] { OTHER }));
        assertTrue(r.stopped);
        assertFalse(other.stopped);

        // a dropped refresher is made anew
        controller.addOrUpdateRefresher(COUNTING, first);
        // The stopped refresher was dropped, so naming its class again makes a third instance.
        assertEquals(3, CountingRefresher.made.size());
        assertNotSame(r, CountingRefresher.made.get(2));

        // An empty list stops every refresher that is left.
        controller.stopRefreshersNotInList(new ArrayList());
        assertTrue(other.stopped);
    }
}
