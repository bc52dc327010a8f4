#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float u_time;

void main() {
    vec2 uv = v_texCoords + vec2(0.0, sin(u_time * 2.0 + v_texCoords.x * 12.0) * 0.01);
    gl_FragColor = v_color * texture2D(u_texture, uv);
}
