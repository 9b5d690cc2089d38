#version 150

in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;
in vec3 Normal;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;

out vec4 vertexColor;
out vec2 texCoord0;
out vec2 modelCoord;
out float outline;

void main() {
    gl_Position = ProjMat * ModelViewMat * vec4(Position, 1.0);
    vertexColor = Color;
    texCoord0 = UV0;
    // ItemOutlineVertexConsumer packs the model-space position into UV1 and the outline offset
    // into UV2, both in steps of 1/4096; the tint pass has no offset.
    modelCoord = vec2(UV1) / 4096.0;
    outline = UV2 == ivec2(0) ? 0.0 : 1.0;
}
