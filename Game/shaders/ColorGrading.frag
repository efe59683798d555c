// Colour grading of the map pass: brightness, contrast, saturation and tint.
// Neutral values: brightness 0, contrast 1, saturation 1, tint (1, 1, 1).
uniform sampler2D tex0;
uniform float brightness;
uniform float contrast;
uniform float saturation;
uniform vec3 tint;
// The alpha a character's fade takes away (1 - its alpha), recovered from the graded colour.
uniform float alphaCorrection;

void main()
{
	vec4 texel = texture2D(tex0, gl_TexCoord[0].st);
	vec3 color = texel.rgb * gl_Color.rgb + brightness;
	color = (color - 0.5) * contrast + 0.5;
	float grey = dot(color, vec3(0.299, 0.587, 0.114));
	color = mix(vec3(grey), color, saturation) * tint;
	gl_FragColor = vec4(color, texel.a * (1.0 - alphaCorrection));
}
