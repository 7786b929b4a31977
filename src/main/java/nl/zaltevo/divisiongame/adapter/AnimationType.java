package nl.zaltevo.divisiongame.adapter;

/**
 * Kind of an AnimationChild. The first four are built from the child's values, PRESET loads an
 * XML animation and CODE stands for an animation the finale screen builds in code.
 */
public enum AnimationType {
	ALPHA, SCALE, TRANSLATE, ROTATE, PRESET, CODE
}
