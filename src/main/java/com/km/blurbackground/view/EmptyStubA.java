/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.km.blurbackground.view;

class EmptyStubA {
}
