/*
 * A sprite tile that follows a queue of Move objects, one step per draw. Each draw takes the next
 * queued move once the current one has finished, advances it, and then wraps the sprite around the
 * screen edges. changeMove puts the running move on hold, queues a replacement and returns a
 * record of the held move ending at the current position. setScreenResolution must be called
 * before drawing, because both screen sizes start at 0.
 */
package nl.zaltevo.divisiongame.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.ArrayList;

import nl.zaltevo.divisiongame.drawable.SpriteTile;

public class SnakeSection extends SpriteTile {

    public boolean isHead = false;
    private Move processingMove = new Move(0, 0, 0);

    private ArrayList<Move> moveQueue = new ArrayList<>();
    private int screenWidth = 0;
    private int screenHeight = 0;
    private String previousAnimation = "";

    int cnt = 0;


    public SnakeSection(int BitmapResourceId, int XmlAnimationResourceId, Context context) {
        super(BitmapResourceId, XmlAnimationResourceId, context);

        previousAnimation = this.getCurrentAnimation();
    }

    public void setScreenResolution(int width, int height) {
        screenHeight = height;
        screenWidth = width;
    }

    @Override
    public void setCurrentAnimation(String currentAnimation, boolean resetloop) {
        previousAnimation = this.getCurrentAnimation();
        super.setCurrentAnimation(currentAnimation, resetloop);

    }

    public void setPosition(Point pt) {
        this.setXpos(pt.x);
        this.setYpos(pt.y);
    }

    public boolean isMoveQueueEmpty() {
        // Both conditions are needed, because the move being processed has already left the queue.
        return (moveQueue.size() == 0) && processingMove.isFinished();
    }

    public Move changeMove(Move p) {
        // Puts the running move on hold before the new one is queued, so the new one takes over at
        // the next draw.
        if (!processingMove.isFinished()) {
            processingMove.holdMove();
        }

        Move justMoved = new Move(processingMove);
        addMoveToQueue(p);

        // The returned move ends where the sprite stands now, not where the held move was headed.
        justMoved.setEndPos(this.getPosition());

        return new Move(justMoved);
    }


    public void addMoveToQueue(int dx, int dy, int speed) {
        Move move = new Move(dx, dy, speed);

        // Moves for which isEmpty is true are dropped rather than queued.
        if (!move.isEmpty()) {
            addMoveToQueue(move);
        }
    }

    public void addMoveToQueue(Move p) {
        Move move = new Move(p);

        // The waiter flag is set again on the queued move with setToWait.
        if (p.isWaiter()) {
            move.setToWait();

        }
        moveQueue.add(move);

    }


    @Override
    public void draw(Canvas canvas){

        // The sprite is moved and wrapped before drawing, so each frame shows the wrapped
        // position.
        updateLocation();
        checkborders();
        super.draw(canvas);
    }



    private void updateLocation(){
        if ((processingMove == null || processingMove.isFinished()) && moveQueue.size() > 0) {
            processingMove = moveQueue.remove(0);
            // A move's start is recorded when it is taken from the queue, from wherever the sprite
            // is at that moment.
            processingMove.setStartPos(getPosition());

        }

        // When step returns true, the sprite snaps to the move's end position. Otherwise it
        // advances by dx and dy, once per draw.
        if (processingMove.step()) {
            this.setPosition(processingMove.getEndPos());
        } else {
            this.setXpos(this.getXpos() + processingMove.dx);
            this.setYpos(this.getYpos() + processingMove.dy);
        }
    }

    private boolean checkborders()
    {
        boolean borderhit = false;
        //Check with the borders
        int iW = (int)(getWidth()*0.9);
        int iH = (int)(getHeight()*0.9);

        if(this.getXpos() > screenWidth)
        {
            this.setXpos(-iW);
            borderhit=true;
        }
        if(this.getXpos() < -iW)
        {
            this.setXpos(screenWidth);
            borderhit=true;
        }
        if(this.getYpos() > screenHeight)
        {
            this.setYpos(-iH);
            borderhit=true;
        }
        if(this.getYpos() < -iH)
        {
            this.setYpos(screenHeight);
            borderhit=true;
        }

        return borderhit;
    }

}
