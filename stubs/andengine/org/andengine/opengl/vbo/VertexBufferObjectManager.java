// Stand-in for AndEngine: plain Java on Android, only what this project calls.
package org.andengine.opengl.vbo;

/**
 * Handed to every sprite and text; with no GL there are no buffers to manage.
 */
public class VertexBufferObjectManager {
}
