// Stand-in for Mojang's com.mojang.brigadier.StringReader.
package com.mojang.brigadier;

public class StringReader {
}
