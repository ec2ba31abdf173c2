/*
 * Draws one texture as a four-vertex triangle strip, using a fixed vertex stage and the fragment
 * stage given to the constructor. The GL program is built lazily on the first onDraw and kept
 * until releaseShader drops it; the next draw after that builds it again. Each draw binds the
 * texture to unit 0, uploads both matrices, points the position and texture-coordinate attributes
 * at the current buffers, and draws. It then unbinds and disables that state again.
 */
package com.qihoo.livecloud.view.elgcore.effectshader;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

public class QHVCBaseShader implements QHVCInterfaceShader{
	
	/**
	 * Fragment source that createShader pairs with the built-in vertex stage, which writes its
	 * output coordinate to interp_tc.
	 */
	private String fragment = "";  // fragment shader源码
	
	/**
	 * Makes createShader build the program only once; releaseShader resets it so the next onDraw
	 * builds again.
	 */
	private boolean created = false;
	
	protected QHVCGLShader shader;
	
    protected int positionLocation;
    protected int textureCoordinateLocation;
    protected int textureLocation;

	protected float[] mMVPMatrix = new float[16];
	protected float[] mTexMatrix = new float[16];
    protected FloatBuffer mVertexBuffer, mTexBuffer;
    
    protected int mvpMatrixLocation;
    protected int texMatrixLocation;

	public QHVCBaseShader(){
    	fragment = "";
		init();
	}

	public QHVCBaseShader(String fragment){
		this.fragment = fragment;
		init();
	}
	
	/**
	 * Both matrices start as identity, so with no setter calls positions pass through unchanged
	 * and texture coordinates are not transformed; the buffers start as whatever QHVCGLCommon's
	 * static fields hold at construction.
	 */
	private void init() {
		mVertexBuffer = QHVCGLCommon.commonVertexBuffer;
		mTexBuffer = QHVCGLCommon.commonTextureBuffer;
		
		Matrix.setIdentityM(mMVPMatrix, 0);
		Matrix.setIdentityM(mTexMatrix, 0);
	}
	
	@Override
	public void createShader() {
		if(created){ return;}
		
		// in_pos is declared vec4 but is fed two floats per vertex, so GL fills in z = 0 and w =
		// 1; only the xy of the transformed texture coordinate goes to interp_tc.
		String vert = ""
                +"varying vec2 interp_tc;\n"
                +"\n"
                +"uniform mat4 mvpMatrix;\n"
                +"uniform mat4 texMatrix;\n"
                +"\n"
                +"attribute vec4 in_pos;\n"
                +"attribute vec4 in_tc;\n"
                +"\n"
                +"void main() {\n"
                +"    gl_Position = mvpMatrix * in_pos;\n"
                +"    interp_tc = (texMatrix * in_tc).xy;\n"
                +"}\n"
                ;//vertex shader程序
		
		shader = new QHVCGLShader(vert, fragment);//创建着色器程序
		
        positionLocation = shader.getAttribLocation("in_pos");  //从program中获取Shader变量location值
        textureCoordinateLocation = shader.getAttribLocation("");
        textureLocation = shader.getUniformLocation("");
        
        mvpMatrixLocation = shader.getUniformLocation("mvpMatrix");
        texMatrixLocation = shader.getUniformLocation("texMatrix");
		
		
		created = true;
	}
	
	@Override
	public boolean isCreated() { return created; }

	@Override
    public void onDraw(int textureId, int x, int y, int width, int height, int type) {
        // Because creation is lazy, the first draw builds the program and so must run on a thread
        // with a current GL context.
        if (!isCreated()) {
            createShader();
        }

        prepareShader(textureId, width, height);
        // 绘制
        GLES20.glViewport(x, y, width, height);//在指定区域x,y,width*height中绘图
        // With four vertices drawn, each attribute buffer must hold at least four pairs, that is 8
        // floats.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);//实际绘制三角形strip，0开始，绘制4个顶点，即2个三角形
        // finished
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);//激活图形单元0
        // Resetting the unit 0 binding, the attribute arrays and the program means GL code that
        // runs after this draw does not inherit this shader's state.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0); //解绑纹理
        
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordinateLocation);
        GLES20.glUseProgram(0);
    }
	
	@Override
	public void onDrawTwoInput(int textureId, int frameWidth, int frameHeight, int x, int y,
			int texture2Id, int type) {
		
	}

	/**
	 * Reads shader, so it only works after createShader has run; onDraw makes sure of that, and
	 * direct callers must too.
	 */
	public void prepareShader(int textureId, int frameWidth, int frameHeight) {
        shader.useProgram();

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);//激活图形单元0
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId); //开启纹理贴图
        GLES20.glUniform1i(textureLocation, 0);  //采样器使用纹理单元0
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, mTexMatrix, 0);

        //使能顶点属性
        GLES20.glEnableVertexAttribArray(positionLocation);  //允许顶点位置数据数组
        // Stride is 2 * 4 = 8 bytes: two 4-byte floats per vertex, tightly packed.
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, mVertexBuffer);//为顶点属性赋值
        //设置着色器参数， 第二个参数表示一组需要2个float数字
        GLES20.glEnableVertexAttribArray(textureCoordinateLocation);//允许顶点纹理坐标数据数组
        GLES20.glVertexAttribPointer(textureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, mTexBuffer);//为顶点属性赋值
	}
		
	
	@Override
	public void releaseShader() {
		if(!created) return;

        shader.release();
        shader = null;
        created = false;
	}
	
	@Override
	public void setMVPMatrix(float[] matrix) {
		// Keeps the caller's array itself, not a copy, so later edits to it show up on the next
		// draw.
		mMVPMatrix = matrix;
	}

	@Override
	public void setTexMatrix(float[] matrix) {
		mTexMatrix = matrix;
	}

	@Override
	public void setVertexCoordinateBuffer(FloatBuffer vertex) {
		mVertexBuffer = vertex;
	}

	@Override
    public void setTexCoordinateBuffer(FloatBuffer texture) {
		mTexBuffer = texture;
	}

}
