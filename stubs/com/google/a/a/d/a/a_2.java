// Stand-in for the JSON factory: a placeholder the Drive builder accepts.
package com.google.a.a.d.a;

public class a_2 {
}
