package org.newdawn.slick.opengl.shader;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GLContext;
import org.newdawn.slick.SlickException;
import org.newdawn.slick.util.ResourceLoader;

/**
 * Stand-in for the GLSL shader program class of newer Slick builds, which the served
 * slick2d-core 1.0.2 lacks. A small working program on LWJGL's GL20 calls with only the
 * members the game calls. Uniforms the program does not use are ignored.
 */
public class ShaderProgram {

	/**
	 * The GL name of the linked program.
	 */
	private int program;

	/**
	 * Compiles and links a vertex and a fragment shader.
	 *
	 * @param vertexSource
	 *            the vertex shader source
	 * @param fragmentSource
	 *            the fragment shader source
	 * @throws SlickException
	 *             if a shader does not compile or the program does not link
	 */
	public ShaderProgram(String vertexSource, String fragmentSource) throws SlickException {
		int vertex = compile(GL20.GL_VERTEX_SHADER, vertexSource);
		int fragment = compile(GL20.GL_FRAGMENT_SHADER, fragmentSource);
		program = GL20.glCreateProgram();
		GL20.glAttachShader(program, vertex);
		GL20.glAttachShader(program, fragment);
		GL20.glLinkProgram(program);
		// the program keeps the shaders it links
		GL20.glDeleteShader(vertex);
		GL20.glDeleteShader(fragment);
		if (GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == GL11.GL_FALSE) {
			String log = GL20.glGetProgramInfoLog(program, 4096);
			release();
			throw new SlickException("Unable to link shader program: " + log);
		}
	}

	/**
	 * Loads a program from a vertex and a fragment shader file.
	 *
	 * @param vertFile
	 *            the path of the vertex shader
	 * @param fragFile
	 *            the path of the fragment shader
	 * @return the linked program
	 * @throws SlickException
	 *             if a file cannot be read or the program does not build
	 */
	public static ShaderProgram loadProgram(String vertFile, String fragFile) throws SlickException {
		return new ShaderProgram(read(vertFile), read(fragFile));
	}

	/**
	 * Whether the current OpenGL context runs GLSL programs; false without a context.
	 *
	 * @return shaders are supported
	 */
	public static boolean isSupported() {
		try {
			return GLContext.getCapabilities().OpenGL20;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Returns to the fixed function pipeline. Does nothing where shaders are unsupported.
	 */
	public static void unbindAll() {
		if (isSupported()) {
			GL20.glUseProgram(0);
		}
	}

	/**
	 * Makes this program the current one.
	 */
	public void bind() {
		GL20.glUseProgram(program);
	}

	/**
	 * Frees the program. It cannot be bound afterwards.
	 */
	public void release() {
		GL20.glDeleteProgram(program);
		program = 0;
	}

	/*
	 * The uniform setters act on the bound program, as the game binds before it sets.
	 */

	public void setUniform1i(String name, int value) {
		GL20.glUniform1i(GL20.glGetUniformLocation(program, name), value);
	}

	public void setUniform1f(String name, float value) {
		GL20.glUniform1f(GL20.glGetUniformLocation(program, name), value);
	}

	public void setUniform3f(String name, float x, float y, float z) {
		GL20.glUniform3f(GL20.glGetUniformLocation(program, name), x, y, z);
	}

	private static int compile(int type, String source) throws SlickException {
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == GL11.GL_FALSE) {
			String log = GL20.glGetShaderInfoLog(shader, 4096);
			GL20.glDeleteShader(shader);
			throw new SlickException("Unable to compile shader: " + log);
		}
		return shader;
	}

	private static String read(String file) throws SlickException {
		try (InputStream in = ResourceLoader.getResourceAsStream(file)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException | RuntimeException e) {
			throw new SlickException("Unable to read shader " + file, e);
		}
	}
}
