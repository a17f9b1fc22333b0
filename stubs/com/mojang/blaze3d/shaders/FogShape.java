// Stand-in for blaze3d's FogShape.
package com.mojang.blaze3d.shaders;

public enum FogShape { SPHERE, CYLINDER }
