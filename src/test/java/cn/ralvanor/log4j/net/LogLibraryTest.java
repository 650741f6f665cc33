/*
 * Exercises three log-library parts in one test: a record filter that lets any record through, the
 * default evaluator's trigger threshold, and a listener that keeps a scroll bar pinned to the
 * bottom while content grows.
 */
package cn.ralvanor.log4j.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.ralvanor.log4j.MciLogLevel;
import cn.ralvanor.log4j.lf5.LogRecord;
import cn.ralvanor.log4j.lf5.PassingLogRecordFilter;
import cn.ralvanor.log4j.lf5.viewer.TrackingAdjustmentListener;
import cn.ralvanor.log4j.spi.LoggingEvent;

import org.apache.log4j.Level;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.swing.JScrollBar;

/** DefaultEvaluator is package-private, so the log-library classes are tested from its package. */
@RunWith(RobolectricTestRunner.class)
public class LogLibraryTest {

	@Test
	public void filterEvaluatorAndScrollTracking() {
		// An empty anonymous subclass is enough to get a LogRecord instance.
		assertTrue(new PassingLogRecordFilter().passes(new LogRecord() {}));

		DefaultEvaluator evaluator = new DefaultEvaluator();
		// Anonymous subclasses build levels at WARN and FATAL, which sit on either side of the
		// evaluator's threshold.
		MciLogLevel warn = new MciLogLevel(Level.WARN_INT, "WARN", 4) {};
		MciLogLevel fatal = new MciLogLevel(Level.FATAL_INT, "FATAL", 0) {};
		// The evaluator triggers at ERROR and above: DEBUG and WARN do not trigger it, while ERROR
		// and FATAL do.
		assertFalse(evaluator.isTriggeringEvent(new LoggingEvent(MciLogLevel.DEBUG))
				|| evaluator.isTriggeringEvent(new LoggingEvent(warn)));
		assertTrue(evaluator.isTriggeringEvent(new LoggingEvent(MciLogLevel.ERROR))
				&& evaluator.isTriggeringEvent(new LoggingEvent(fatal)));

		// a table showing 10 rows; each added row raises the maximum
		JScrollBar bar = new JScrollBar(JScrollBar.VERTICAL, 0, 10, 0, 10);
		bar.addAdjustmentListener(new TrackingAdjustmentListener());
		// The value sits at the bottom (0 + 10 = 10), so the listener moves it to the new bottom,
		// 20 - 10 = 10; the next step gives 30 - 10 = 20.
		bar.setMaximum(20);
		assertEquals(10, bar.getValue());
		bar.setMaximum(30);
		assertEquals(20, bar.getValue());
		// Once the value is moved away from the bottom, a growing maximum leaves it where it is.
		bar.setValue(5);
		bar.setMaximum(40);
		assertEquals(5, bar.getValue());
	}
}
