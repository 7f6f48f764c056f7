/*
 * An empty abstract type, used only as the type of UpdateConfig.source.
 */
package app.update;

public abstract class UpdateSource {
}
