/*
 * Builds a host command by reflection from a class and its raw int data, through the class's
 * public constructor that takes an int array.
 */
package fi.sellemex.commands.host;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RFHostCommandFactory {
    
    public static RFHostCommand createCommand(Class c, int[] data) {
        // The result stays null whenever construction fails, so callers must check for null; each
        // failure is logged at SEVERE level with a null message.
        RFHostCommand command = null;
        
        try {
           // Classes without a public int[] constructor, such as RefreshUI or RFHostConnected,
           // fail here with NoSuchMethodException. An exception thrown inside a constructor, e.g.
           // an index error on data that is too short, arrives wrapped in
           // InvocationTargetException.
           command = (RFHostCommand) c.getConstructor(int[].class).newInstance(data);
        } catch (InstantiationException ex) {
            Logger.getLogger(RFHostCommandFactory.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(RFHostCommandFactory.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(RFHostCommandFactory.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(RFHostCommandFactory.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(RFHostCommandFactory.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(RFHostCommandFactory.class.getName()).log(Level.SEVERE, null, ex);
        }

        return command;
    }
}
