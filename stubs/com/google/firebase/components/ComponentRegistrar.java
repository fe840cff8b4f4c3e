package com.google.firebase.components;

import java.util.List;

/**
 * Stands in for Firebase's ComponentRegistrar (firebase-components, not served): a source of
 * components.
 */
public interface ComponentRegistrar {

    List<?> getComponents();
}
