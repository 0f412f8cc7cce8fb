/*
 * A Component whose subclasses define how to hide and show it.
 */
package unnamed;

public abstract class Toggleable extends Component {

    public abstract void hide();

    public abstract void show();
}
