/*
 * Turns the callback-based AndEngine game lifecycle into two plain abstract methods: subclasses
 * load resources and return a scene, and each final override reports completion at once. Scene
 * population is reported as finished immediately.
 */
package nl.zaltevo.divisiongame.ui;

import org.andengine.entity.scene.Scene;
import org.andengine.ui.IGameInterface;

public abstract class SimpleBaseGameFragmentActivity extends BaseGameFragmentActivity {
	@Override
	public final void onCreateResources(final IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) {
		this.onCreateResources();
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	@Override
	public final void onCreateScene(final IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) {
		pOnCreateSceneCallback.onCreateSceneFinished(this.onCreateScene());
	}

	@Override
	public final void onPopulateScene(final Scene pScene, final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}

	protected abstract void onCreateResources();

	protected abstract Scene onCreateScene();
}
