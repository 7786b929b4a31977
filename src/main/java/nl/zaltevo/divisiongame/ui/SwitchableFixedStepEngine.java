package nl.zaltevo.divisiongame.ui;

import org.andengine.engine.Engine;
import org.andengine.engine.options.EngineOptions;

/**
 * Engine ticking stepsPerSecond times a second. With fixed steps (pVariableStep false) every update
 * is exactly one step long, and a tick runs as many steps as the time passed holds, so the game
 * moves at the same pace however late the ticks come; the rest carries over to the next tick.
 * With variable steps each tick is one update of the time passed.
 */
public class SwitchableFixedStepEngine extends Engine {
	private static final long NANOS_PER_MILLI = 1000000L;
	private static final long NANOS_PER_SECOND = 1000000000L;

	private final long mStepNanos;
	private final float mStepSeconds;
	private final long mTickIntervalMillis;
	private final boolean mVariableStep;
	private long mPendingNanos;

	public SwitchableFixedStepEngine(EngineOptions pEngineOptions, int pStepsPerSecond,
			boolean pVariableStep) {
		super(pEngineOptions);
		this.mStepNanos = NANOS_PER_SECOND / pStepsPerSecond;
		this.mStepSeconds = 1f / pStepsPerSecond;
		this.mTickIntervalMillis = Math.max(1, 1000 / pStepsPerSecond);
		this.mVariableStep = pVariableStep;
	}

	@Override
	public void start() {
		this.mPendingNanos = 0;
		super.start();
	}

	@Override
	protected long getTickIntervalMillis() {
		return this.mTickIntervalMillis;
	}

	@Override
	protected void onTick(long pMillisElapsed) {
		if (this.mVariableStep) {
			super.onTick(pMillisElapsed);
			return;
		}
		this.mPendingNanos += pMillisElapsed * NANOS_PER_MILLI;
		while (this.mPendingNanos >= this.mStepNanos && this.isRunning()) {
			this.mPendingNanos -= this.mStepNanos;
			this.onUpdate(this.mStepSeconds);
		}
	}
}
