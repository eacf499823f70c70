package com.ixvarex.myupchardoctor;

/**
 * An abstract type with no members; it only joins the listed interfaces.
 */
public abstract class BaseComponentHost implements i.a.b.a.b, i.a.b.b.c.a.a_2, i.a.c.a {
    }
