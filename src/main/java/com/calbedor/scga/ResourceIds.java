/*
 * Declares an empty public final class with no members or behavior.
 */
package com.calbedor.scga;

public final class ResourceIds
{
}
