#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;
uniform vec2 u_vLen;
uniform float u_yScale;

void main() {
    float v = mod(v_texCoords.y * u_yScale - u_time * 0.01, u_vLen.y);
    gl_FragColor = v_color * texture2D(u_texture, vec2(v_texCoords.x, v));
}
