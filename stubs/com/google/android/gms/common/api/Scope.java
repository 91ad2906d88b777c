// Stand-in for Play Services' Scope (sign-in stand-in): an OAuth scope, equal by its name.
package com.google.android.gms.common.api;

public final class Scope {
    private final String name;

    /**
     * A null or empty name is accepted here, whereas Play Services' Scope rejects it with
     * IllegalArgumentException.
     */
    public Scope(String name) { this.name = name; }

    @Override
    public boolean equals(Object other) { return other instanceof Scope && ((Scope) other).name.equals(name); }

    @Override
    public int hashCode() { return name.hashCode(); }
}
