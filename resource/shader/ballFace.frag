#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform sampler2D u_texture_face;
uniform sampler2D u_texture_mask;
uniform float u_xs;
uniform float u_ys;
uniform float u_off_x;
uniform float u_sin_r;
uniform float u_cos_r;
uniform float u_circle_a;
uniform float u_circle_b;

void main() {
    vec2 c = v_texCoords - 0.5;
    vec2 r = vec2(c.x * u_cos_r - c.y * u_sin_r, c.x * u_sin_r + c.y * u_cos_r);
    vec2 faceUv = vec2(r.x * u_xs + 0.5 + u_off_x, r.y * u_ys + 0.5);
    vec4 base = v_color * texture2D(u_texture, v_texCoords);
    vec4 face = texture2D(u_texture_face, faceUv);
    float mask = texture2D(u_texture_mask, v_texCoords).a * (1.0 - smoothstep(u_circle_a, u_circle_b, length(c)));
    gl_FragColor = vec4(mix(base.rgb, face.rgb, face.a * mask), base.a);
}
