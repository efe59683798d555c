package game.resources;

import game.managers.Resource;

import org.newdawn.slick.SlickException;
import org.newdawn.slick.opengl.shader.ShaderProgram;
import org.newdawn.slick.util.Log;

/**
 * Resource for a GLSL program built from a vertex and a fragment shader. The
 * path of the resource is the vertex shader.
 */
public class ShaderResource extends Resource {

	/** Path of the fragment shader. */
	private final String fragmentPath;

	/** The linked program; <code>null</code> until loaded. */
	private ShaderProgram shader;

	public ShaderResource(String vertexPath, String fragmentPath) {
		super(vertexPath);
		this.fragmentPath = fragmentPath;
	}

	@Override
	public boolean isLoaded() {
		return (shader != null);
	}

	@Override
	public void load() throws SlickException {
		// Without shader support the resource stays unloaded.
		if (ShaderProgram.isSupported()) {
			shader = ShaderProgram.loadProgram(getPath(), fragmentPath);
		}
	}

	@Override
	public void unload() throws SlickException {
		if (isLoaded()) {
			shader.release();
		}
		shader = null;
	}

	/**
	 * Returns the shader program, loading it first if that has not happened
	 * yet.
	 * 
	 * @return The program, or <code>null</code> if it could not be built.
	 */
	public ShaderProgram getShader() {
		if (!isLoaded()) {
			try {
				load();
			} catch (SlickException e) {
				Log.warn("Unable to load shader " + getPath() + ".", e);
			}
		}
		return shader;
	}

	@Override
	public void copyData(Resource from) {
		// Shader data is not copied.
	}

}
