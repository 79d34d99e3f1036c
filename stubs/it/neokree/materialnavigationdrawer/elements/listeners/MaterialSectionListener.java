// Stand-in for it.neokree:MaterialNavigationDrawer 1.3.x (not served by the registry): the
// listener told when a drawer section is clicked.
package it.neokree.materialnavigationdrawer.elements.listeners;

import it.neokree.materialnavigationdrawer.elements.MaterialSection;

public interface MaterialSectionListener {
    void onClick(MaterialSection section);
}
