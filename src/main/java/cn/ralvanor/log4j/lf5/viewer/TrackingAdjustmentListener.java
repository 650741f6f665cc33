/*
 * Keeps a scrollbar following newly added content: when the bar's maximum changes and the view had
 * been within one unit increment of the previous maximum, it moves the value to the new maximum.
 * Otherwise the user's scroll position is left alone.
 */
package cn.ralvanor.log4j.lf5.viewer;

import java.awt.Adjustable;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * A listener class which ensures that the Scrollbar always tracks to the 
 * most recently added LogRecord.
 *
 */
public class TrackingAdjustmentListener implements AdjustmentListener {

  /**
   * Starts at -1 so the first event whose maximum differs from it records that maximum.
   */
  protected int _lastMaximum = -1;

  public TrackingAdjustmentListener() {
     super();
  }
  
  public void adjustmentValueChanged(final AdjustmentEvent e) {
    Adjustable bar = e.getAdjustable();
    int currentMaximum = bar.getMaximum();
    if (bar.getMaximum() != _lastMaximum) {
      int extent = bar.getValue() + bar.getVisibleAmount();
      // Uses the old maximum, because the new one has already grown past the visible end.
      boolean atBottom = ((extent + bar.getUnitIncrement()) 
        >= _lastMaximum);
      if (atBottom) {
        bar.setValue(bar.getMaximum());
      }       
      _lastMaximum = currentMaximum;  
    }
  }
}
