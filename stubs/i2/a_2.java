// Stand-in for the camera library's executor: runs each operation at once, in the order given.
package i2;

import kotlin.jvm.functions.Function0;

public final class a_2 {
  public void c(a_3 operation) {
    operation.function.invoke();
  }

  public static final class a_3 {
    public final Function0 function;

    public a_3(boolean cancellable, Function0 function) {
      this.function = function;
    }
  }
}
