#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;
uniform vec2 u_vLen;
uniform float u_yScale;

// The beam's texture scrolls along its length (u from u_vLen.x to u_vLen.y), repeated u_yScale times.
void main() {
    float span = u_vLen.y - u_vLen.x;
    float u = u_vLen.x + mod((v_texCoords.x - u_vLen.x) * u_yScale + u_time * 0.01, span);
    gl_FragColor = v_color * texture2D(u_texture, vec2(u, v_texCoords.y));
}
