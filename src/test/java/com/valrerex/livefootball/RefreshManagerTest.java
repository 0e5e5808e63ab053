/*
 * Checks RefreshManager's thread lifecycle using two runnables that count their starts and then
 * block for a minute, so the only way they can end within the test is by interruption.
 * changeStatus(true) comes before both threads are started, and changeStatus(false) is expected to
 * interrupt both, which the shared two-count latch records.
 */
package com.valrerex.livefootball;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshManagerTest {

	/**
	 * The 60 s sleep is far longer than the 5 s await, so countDown can only come from an
	 * interrupt.
	 */
	private static Runnable sleeper(AtomicInteger starts, CountDownLatch interrupted) {
		return new Runnable() {
			@Override
			public void run() {
				starts.incrementAndGet();
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					interrupted.countDown();
				}
			}
		};
	}

	@Test
	public void oneManagerAtATimeAndStopEndsBothThreads() throws Exception {
		AtomicInteger managerStarts = new AtomicInteger();
		AtomicInteger executantStarts = new AtomicInteger();
		CountDownLatch interrupted = new CountDownLatch(2);
		RefreshManager refresh = new RefreshManager(sleeper(managerStarts, interrupted),
				sleeper(executantStarts, interrupted));

		refresh.changeStatus(true);
		refresh.startThreadManager();
		refresh.startThreadExecutant();
		// Gives both threads time to start before the alive checks.
		Thread.sleep(200);
		assertTrue(refresh.isThreadable());
		assertTrue(refresh.isThreadManagerAlive());

		refresh.changeStatus(false);
		assertTrue(interrupted.await(5, TimeUnit.SECONDS));
		assertFalse(refresh.isThreadable());
		assertFalse(refresh.isThreadManagerAlive());
		// Exactly one start each shows that neither runnable was restarted after its interrupt.
		assertTrue(managerStarts.get() == 1 && executantStarts.get() == 1);
	}
}
