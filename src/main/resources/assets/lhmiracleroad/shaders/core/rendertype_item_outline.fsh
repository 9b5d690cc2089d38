#version 150

uniform sampler2D Sampler0;
uniform float GameTime;

in vec4 vertexColor;
in vec2 texCoord0;
in vec2 modelCoord;
in float outline;

out vec4 fragColor;

void main() {
    // The texture's transparent texels are not part of the silhouette.
    if (texture(Sampler0, texCoord0).a < 0.1) {
        discard;
    }
    // A band of light runs slowly along the model.
    float shimmer = 0.85 + 0.15 * sin((modelCoord.x + modelCoord.y) * 12.0 - GameTime * 2400.0);
    // Outline copies are drawn solid; the tint lets the trident's own texture show through.
    fragColor = vec4(vertexColor.rgb * shimmer, vertexColor.a * mix(0.35, 1.0, outline));
}
