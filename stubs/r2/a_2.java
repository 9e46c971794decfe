// Stand-in for the camera library's orientation: portrait or landscape, each upright or reversed, with its angle.
package r2;

public abstract class a_2 {
  public final int degrees;

  a_2(int degrees) {
    this.degrees = degrees;
  }

  public abstract static class b_2 extends a_2 {
    b_2(int degrees) {
      super(degrees);
    }

    public static final class a_3 extends b_2 {
      public static final a_3 b = new a_3();

      private a_3() {
        super(0);
      }
    }

    public static final class b_3 extends b_2 {
      public static final b_3 b = new b_3();

      private b_3() {
        super(180);
      }
    }
  }

  public abstract static class a_3 extends a_2 {
    a_3(int degrees) {
      super(degrees);
    }

    public static final class a_4 extends a_3 {
      public static final a_4 b = new a_4();

      private a_4() {
        super(90);
      }
    }

    public static final class b_2 extends a_3 {
      public static final b_2 b = new b_2();

      private b_2() {
        super(270);
      }
    }
  }
}
