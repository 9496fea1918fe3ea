/*
 * One animation frame, made of the regions drawn together as its parts.
 */
package unnamed;

public final class Frame {

    public FramePart[] parts;
}
