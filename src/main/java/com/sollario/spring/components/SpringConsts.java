/*
 * Declares an empty public class with no fields or methods.
 */
package com.sollario.spring.components;

public class SpringConsts
{
}
