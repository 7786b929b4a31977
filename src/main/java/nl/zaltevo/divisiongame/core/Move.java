/*
 * Splits a displacement into equal integer steps that a caller applies one at a time. The larger
 * axis distance divided by speed gives the step count, and each step() adds one step to the
 * running total and exposes it in dx and dy. The end point only decides whether step() signals
 * arrival.
 */
package nl.zaltevo.divisiongame.core;

import android.graphics.Point;

public class Move {

  // step variables
  private int stepX;

  private int stepY;

  // internal moved distance
  private int movedX = 0;

  private int movedY = 0;

  private int speed = 2; // 1 = very slow

  private int counter = 0;

  private Point move;
  private Point startPos;
  private Point endPos;

  private int wait;

  public int dx = 0;
  public int dy = 0;

  public Move(int x, int y, int sp) {
    this.move = new Point(x, y);

    if (sp != 0) {
      speed = sp;
    }
    init();
  }

  public Move(Point d) {
    this.move = new Point(d);
    init();
  }

  public Move(Point d, int speed) {
    this.move = new Point(d);
    if (speed != 0) {
      this.speed = speed;
    }
    init();
  }

  /**
   * The copy shares the start and end Point objects; init recomputes counter from move and speed.
   */
  public Move(Move m) {
    if (m != null) {
      this.move = new Point(m.move.x, m.move.y);
      this.speed = m.speed;
      this.startPos = m.startPos;
      this.endPos = m.endPos;
      this.counter = m.counter;
      this.wait = m.wait;
    }
    init();
  }

  public boolean isWaiter() {
    return wait > 0;
  }

  public void setToWait() {
    if (wait != 0) {
      counter = wait;
    }
    stepX = 0;
    stepY = 0;
    this.move.set(0, 0);
  }

  private void init() {
    // Example: move (10, -4) at speed 2 gives counter 5 and steps (2, 0), because -4 / 5 truncates
    // to 0, so part of the distance can go untraveled. When counter is 0, the steps keep their
    // previous values.
    int stepsX = this.absolute(move.x);
    int stepsY = this.absolute(move.y);

    if (stepsX >= stepsY) {
      counter = stepsX / speed;
    } else {
      counter = stepsY / speed;
    }
    if (counter > 0) {
      stepX = move.x / counter;
      stepY = move.y / counter;
    }
  }

  private int absolute(int val) {
    return (val < 0 ? -val : val);
  }

  public Point getMovement() {
    return move;
  }

  public boolean step() {
    counter--;
    // Once the steps run out, later calls add nothing, and counter stays at -1.
    if (counter < 0) {
      this.stepX = 0;
      this.stepY = 0;
      counter = -1;
    }
    dx = stepX;
    dy = stepY;
    movedX += stepX;
    movedY += stepY;

    boolean result = false;
    // True only on the call that uses the last step, and only when endPos has both coordinates
    // nonzero.
    if (counter == 0 && endPosDefined()) {
      result = true;
    }

    return result;
  }

  public boolean isEmpty() {
    return move.x == 0 && move.y == 0 && counter == 0;
  }

  public boolean isMoving() {
    return this.counter > 0;
  }

  public boolean isFinished() {
    return this.counter <= 0;
  }

  public Point getStartPos() {
    return startPos;
  }

  public void setStartPos(Point startPos) {
    this.startPos = startPos;
  }

  public Point getEndPos() {
    return endPos;
  }

  public void setEndPos(Point endPos) {
    this.endPos = endPos;
  }

  private boolean endPosDefined() {
    return (endPos != null && endPos.x != 0 && endPos.y != 0);
  }

  public void holdMove() {
    // Turns the distance covered so far into the movement and marks the move finished; the next
    // step() zeroes the steps.
    move = new Point(movedX, movedY);
    init();
    counter = 0;
  }
}
