/*
 * Declares no members; all behaviour comes from BaseItem.
 */
package unnamed;

public class Placeholder extends BaseItem
{
}
