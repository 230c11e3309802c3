/*
 * Edits a StaticGenerator's list of values as a table, where each stored string is one row whose
 * cells are separated by ';'. refreshWidgetContent splits each string into cells and loads them
 * into the table viewer. fillObject clears the list and rebuilds it from the table rows, dropping
 * rows with no text. The viewer is created when the table row is built, so every other method here
 * needs that row built first.
 */
package com.zendenia.ui.editor.builders;

import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.executionUnit.list.StaticGenerator;
import com.zendenia.core.runtime.AgileEntity;
import com.zendenia.ui.editor.widget.custom.StaticGeneratorTableViewer;
import com.zendenia.ui.internal.transferobj.IBaseTransferObj;
import com.zendenia.util.Assert;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class StaticGeneratorBuilder extends SectionBuilder
{

   /**
    * Assigned in the table row's buildContent and used by every other method, including that row's
    * buildMargin.
    */
   private StaticGeneratorTableViewer  viewer;
   private boolean                     isDisposed;
   
   /**
    * 
    * @see com.zendenia.ui.editor.builders.SectionBuilder#getEntityBuilders(IBaseTransferObj)
    */
   @Override
   public List<IEntityBuilder> getEntityBuilders(IBaseTransferObj transferObject)
   {

      return Arrays.asList(

      // Values
            new IEntityBuilder()
            {
               @Override
               public String getTitle()
               {
                  return "Values";
               }

               @Override
               public List<IEntityBuilderRow> getRows()
               {                  
                  return Arrays.asList(

                        // Commentary
                        new IEntityBuilderRow()
                        {
                           @Override
                           public void buildContent(Composite body, FormToolkit toolkit)
                           {                              
                              // Commentary
                              Label label = toolkit.createLabel(body, "Limited to 20 columns. The character ';' is reserved.", SWT.WRAP);
                              // Fills the available width so the wrapped hint text can flow across
                              // it.
                              label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));                              
                           }

                           @Override
                           public void buildMargin(Composite body, FormToolkit toolkit)
                           {           
                           }
                        },                        
                     
                        // Table
                        new IEntityBuilderRow()
                        {
                           // Creates the table viewer and stores it in the field, replacing any
                           // viewer from an earlier build.
                           @Override
                           public void buildContent(Composite body, FormToolkit toolkit)
                           {
                              // Table viewer
                              viewer = new StaticGeneratorTableViewer(body,
                                    SWT.NONE, getConnection(),
                                    SWT.NONE, true);
                              
                           }

                           @Override
                           public void buildMargin(Composite body, FormToolkit toolkit)
                           {                              
                              // The viewer's buttons go in the margin, which relies on
                              // buildContent having already created the viewer.
                              viewer.addButtons(toolkit, body);
                           }
                        }

               );

               }
            }

      );
   }

   /**
   * @see com.zendenia.ui.editor.builders.SectionBuilder#refreshWidgetContent(IBaseTransferObj)
   */
   @Override   
   public void refreshWidgetContent(IBaseTransferObj<? extends AgileEntity> model)
   {
      // Rejects a null model before the cast and dereference.
      Assert.isNotNull(model);
      
      StaticGenerator generator = (StaticGenerator) model.getObject();
      
      List<List<String>> elements = new ArrayList<List<String>>();
      // Each stored value becomes one table row.
      for(String s : generator.getValues())
      {
         List<String> list = new ArrayList<String>();
         // split drops trailing empty strings, so the stored "a;;c;" gives the cells a, "" and c.
         list.addAll(Arrays.asList(s.split(";")));
         elements.add(list);
      }
      
      // Replaces the table contents with the parsed rows.
      viewer.setContent(elements);
      
   }

   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#getListOfWidgets()
    */
   @Override
   protected List<Widget> getListOfWidgets()
   {
      // The viewer is the only widget reported for this section.
      List<Widget> list = new ArrayList<Widget>();
      
      list.add(viewer);
      
      return list;
   }

   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#fillObject(IBaseTransferObj)
    */
   @Override
   public void fillObject(IBaseTransferObj<? extends AgileEntity> model) throws AgileException
   {
      // Mutates the generator's own list in place: it is cleared and then refilled in table order.
      StaticGenerator generator = (StaticGenerator) model.getObject();
      
      generator.getValues().clear();
      
      for(TableItem ti : viewer.getTableViewer().getTable().getItems())
      {
         StringBuilder sb = new StringBuilder();
         // Appends every cell followed by ';'. With 3 columns and cells a, "" and c the result is
         // "a;;c;".
         for(int i = 0; i < viewer.getColumns(); i++)
         {
            sb.append(ti.getText(i)).append(';');
         }
         // Skip rows whose cells are all empty
         if(sb.length() != viewer.getColumns())
         {
            // An all-empty row yields only the separators, so its length equals the column count
            // (3 columns give ";;;", length 3), and it is not saved.
            generator.getValues().add(sb.toString());
         }
      }
      
   }
   
   /**
    * @see com.zendenia.ui.editor.builders.SectionBuilder#addPropertyChangeListener(java.beans.PropertyChangeListener)
    */
   @Override
   public void addPropertyChangeListener(PropertyChangeListener listener)
   {
      // Delegates to the viewer, so this call needs the table row to have been built.
      viewer.addPropertyChangeListener(listener);
   }

   @Override
   public boolean isDisposed()
   {
      // Reflects only the flag set by dispose.
      return isDisposed;
   }

   @Override
   public void dispose()
   {
      // Marks the builder as disposed without touching the viewer.
      isDisposed = true;
   }

}
