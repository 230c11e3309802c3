/*
 * Builds the GEF palette for the diagram editor, plus the flyout settings that persist its width,
 * state and dock position. createPalette adds a tools group first, then either the Events,
 * Containers and Tasks drawers for a task diagram or a single Agents drawer otherwise. Drawer
 * entries come from the plugin's UI provider registry, and each entry's factory instantiates its
 * provider's class. The Events, Tasks and Agents drawers keep only providers that contribute to
 * the palette, sorted by display text. The class keeps no per-palette state, and the static
 * comparator is stateless.
 */
package com.zendenia.ui.gef;

import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.ui.UiPlugin;
import com.zendenia.ui.internal.provider.IUiProvider;
import com.zendenia.ui.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.MarqueeToolEntry;
import org.eclipse.gef.palette.PaletteContainer;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteEntry;
import org.eclipse.gef.palette.PaletteGroup;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteSeparator;
import org.eclipse.gef.palette.PanningSelectionToolEntry;
import org.eclipse.gef.palette.ToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.requests.SimpleFactory;
import org.eclipse.gef.ui.palette.FlyoutPaletteComposite;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Utility class that can create a GEF Palette.
 * 
 */
public final class DiagramEditorPaletteFactory {

    /**
     * Preference store keys under which the flyout settings are saved; they must stay distinct or
     * dock location, state and width would overwrite each other.
     */
    private static final String PALETTE_SIZE              = "ShapesEditorPaletteFactory.Size";
    private static final String PALETTE_STATE             = "ShapesEditorPaletteFactory.State";
    private static final String PALETTE_DOCK_LOCATION     = "ShapesEditorPaletteFactory.Location";

    /**
     * Orders providers by String.compareTo on getText, which is case-sensitive ("Zeta" sorts
     * before "alpha") and throws NullPointerException if a provider's text is null.
     */
    private static Comparator<IUiProvider> comparator     = new Comparator<IUiProvider>() {

                                                              @Override
                                                              public int compare( IUiProvider o1, IUiProvider o2 ) {

                                                                  return o1.getText().compareTo(o2.getText());
                                                              }
                                                          };

    /**
     * Create the palette for a task diagram or an agent diagram.
     * 
     * @param taskDiagram <b>true</b> for a task diagram, <b>false</b> for an agent diagram
     * @return the palette root
     */
    public static PaletteRoot createPalette( boolean taskDiagram ) {

        PaletteRoot palette = new PaletteRoot();
        // The tools group is added outside the try block, so the palette keeps its selection tools
        // even when provider lookup fails below.
        palette.add(createToolsGroup(palette));
        try {
            if (taskDiagram) {
                // Drawers are appended in this order; if one throws AgileException, it and all
                // later drawers are skipped, e.g. a failing Events lookup leaves only the tools
                // group.
                palette.add(createEventsGroup(palette));
                palette.add(createGroupGroup(palette));
                palette.add(createTasksGroup(palette));
            } else {
                palette.add(createAgentsGroup(palette));
            }
        } catch (AgileException e) {
            // The error is shown to the user and the partly filled palette is still returned
            // instead of the exception propagating.
            Util.showErrorWithException("Error: ", "Error getting Palette Entry from Plugins", e, true);
        }
        return palette;

    }

    public static FlyoutPaletteComposite.FlyoutPreferences createPalettePreferences() {

        // Each getter and setter goes to the plugin preference store on every call, so changes are
        // written through at once; an unset key reads as 0 through IPreferenceStore.getInt.
        return new FlyoutPaletteComposite.FlyoutPreferences() {

            private IPreferenceStore getPreferenceStore() {

                return UiPlugin.getDefault().getPreferenceStore();
            }

            public int getDockLocation() {

                return getPreferenceStore().getInt(PALETTE_DOCK_LOCATION);
            }

            public int getPaletteState() {

                return getPreferenceStore().getInt(PALETTE_STATE);
            }

            public int getPaletteWidth() {

                return getPreferenceStore().getInt(PALETTE_SIZE);
            }

            public void setDockLocation( int location ) {

                getPreferenceStore().setValue(PALETTE_DOCK_LOCATION, location);
            }

            public void setPaletteState( int state ) {

                getPreferenceStore().setValue(PALETTE_STATE, state);
            }

            public void setPaletteWidth( int width ) {

                getPreferenceStore().setValue(PALETTE_SIZE, width);
            }
        };
    }

    private static PaletteContainer createToolsGroup( PaletteRoot palette ) {

        PaletteGroup paletteGroup = new PaletteGroup("Tools");

        ToolEntry tool = new PanningSelectionToolEntry();
        paletteGroup.add(tool);
        // The panning selection tool becomes the palette's default entry.
        palette.setDefaultEntry(tool);

        paletteGroup.add(new MarqueeToolEntry());

        paletteGroup.add(new PaletteSeparator());

        // TODO crear imagenes de iconos
        paletteGroup.add(new ConnectionCreationToolEntry("Relationship", "Create a relationship between 2 objects",
                new CreationFactory() {

                    @Override
                    public Object getNewObject() {

                        return null;
                    }

                    @Override
                    public Object getObjectType() {

                        // This factory reports Integer 1 as its object type and returns null from
                        // getNewObject, so requests from the connection tool carry a type but no
                        // model object.
                        return new Integer(1);
                    }
                }, Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/not exist yet"), Util
                        .getImageDescriptorFromPlugin(UiPlugin.getDefault(), "icons/not exist yet")));

        return paletteGroup;
    }

    private static PaletteContainer createEventsGroup( PaletteRoot palette ) throws AgileException {

        PaletteDrawer drawer = new PaletteDrawer("Events", Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(),
                "icons/obj/evt/evt.gif"));
        // The Events and Containers drawers set an explicit initial state; the Tasks and Agents
        // drawers keep PaletteDrawer's default.
        drawer.setInitialState(1);
        addPaletteContributors(drawer, UiPlugin.getUiProviderRegistry().getEventProviders());

        return drawer;
    }

    private static PaletteContainer createGroupGroup( PaletteRoot palette ) {

        PaletteDrawer drawer = new PaletteDrawer("Containers", Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(),
                "IMG_OBJ_FOLDER"));
        drawer.setInitialState(1);
        // The Containers drawer holds exactly one entry, the GROUP provider, added without the
        // contributesToPalette filter and sorting the other drawers use.
        IUiProvider provider = UiPlugin.getUiProviderRegistry().getUiProviderInstanceForTypeId(Enms.GROUP);
        drawer.add(createPaletteEntryFromUiProvider(provider));
        return drawer;
    }

    private static PaletteContainer createTasksGroup( PaletteRoot palette ) throws AgileException {

        PaletteDrawer drawer = new PaletteDrawer("Tasks", Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(),
                "icons/obj/tsk/tsk_lv1.gif"));
        addPaletteContributors(drawer, UiPlugin.getUiProviderRegistry().getTaskProviders());

        return drawer;
    }

    private static PaletteContainer createAgentsGroup( PaletteRoot palette ) throws AgileException {

        PaletteDrawer drawer = new PaletteDrawer("Agents", Util.getImageDescriptorFromPlugin(UiPlugin.getDefault(),
                "icons/obj/agt/agt.gif"));
        addPaletteContributors(drawer, UiPlugin.getUiProviderRegistry().getAgentProviders());

        return drawer;
    }

    private static PaletteEntry createPaletteEntryFromUiProvider( IUiProvider provider ) {

        // Provider text and tooltip label the entry, SimpleFactory makes a new instance of
        // whichClass per creation request, and the false and true image variants become the small
        // and large icons.
        return new CombinedTemplateCreationEntry(provider.getText(), provider.getToolTip(), new SimpleFactory(provider.whichClass()),
                provider.getImageDescriptor(false), provider.getImageDescriptor(true));
    }

    private static void addPaletteContributors( PaletteDrawer drawer, List<IUiProvider> providers ) {

        // Contributors are copied into a new list, so sorting never reorders the list passed in.
        List<IUiProvider> contributors = new ArrayList<IUiProvider>();

        for (IUiProvider provider : providers) {

            if (provider.contributesToPalette()) {

                contributors.add(provider);
            }
        }

        // Example: contributors Wait and Send plus a non-contributing Alpha yield entries Send
        // then Wait; the sort is stable, so equal texts keep registry order.
        Collections.sort(contributors, comparator);

        for (IUiProvider provider : contributors) {

            drawer.add(createPaletteEntryFromUiProvider(provider));

        }
    }

    /**
     * Utility class; no public constructor.
     */
    private DiagramEditorPaletteFactory() {

        // empty constructor
    }
}
