// Stand-in for the provider interface (Q1.a_2) that LazyContextProvider implements: a value made when asked for.
package Q1;

public interface a_2 {
  Object get();
}
