// Passes the texture coordinate and vertex colour on to the colour grading fragment shader.
void main()
{
	gl_TexCoord[0] = gl_MultiTexCoord0;
	gl_FrontColor = gl_Color;
	gl_Position = ftransform();
}
