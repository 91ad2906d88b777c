/*
 * Empty marker interface; implementing types gain no methods from it.
 */
package app.protobuf;

public interface ProtoEnum {
}
