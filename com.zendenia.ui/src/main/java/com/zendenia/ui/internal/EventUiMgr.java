/*
 * Connects event edit forms to the event, group, agent, calendar and permission managers. Loading
 * reloads a persisted event, then a refreshCheckSet overload builds a transfer object whose check
 * sets pair every candidate (groups, participations, triggers, agents and, by event kind,
 * participants, frequencies or calendars) with what is selected now. Saving reverses this: the
 * event is validated, each check set's removed and added items are applied through the event or
 * agent manager, then the event is persisted or merged and its permissions saved. Persist saves
 * permissions after persisting, while merge saves them and drops unselected ones before merging.
 * Every collaborator is injected through the setters and must be set before any other call.
 */
package com.zendenia.ui.internal;

import com.zendenia.core.App;
import com.zendenia.core.agent.IAgentMgr;
import com.zendenia.core.agent.bo.AbstractAgent;
import com.zendenia.core.agent.bo.ObjAgent;
import com.zendenia.core.base.IAuthMgr;
import com.zendenia.core.base.IBaseMgr;
import com.zendenia.core.base.bo.Obj;
import com.zendenia.core.calendar.ICalendarMgr;
import com.zendenia.core.calendar.bo.ObjCalendar;
import com.zendenia.core.enumeration.EnmEventLogicType;
import com.zendenia.core.enumeration.EnmEventTimeType;
import com.zendenia.core.enumeration.Enms;
import com.zendenia.core.event.IEventMgr;
import com.zendenia.core.event.bo.ObjEvent;
import com.zendenia.core.event.bo.ObjEventExternal;
import com.zendenia.core.event.bo.ObjEventLogic;
import com.zendenia.core.event.bo.ObjEventTime;
import com.zendenia.core.event.bo.ObjUDEvent;
import com.zendenia.core.exceptions.AgileException;
import com.zendenia.core.exceptions.AgileNoResultException;
import com.zendenia.core.executionUnit.IExecutionUnitMgr;
import com.zendenia.core.executionUnit.bo.ObjExecutionUnit;
import com.zendenia.core.executionUnit.bo.ObjGroup;
import com.zendenia.core.repository.bo.IConnection;
import com.zendenia.ui.internal.transferobj.EventExternalTransferObj;
import com.zendenia.ui.internal.transferobj.EventLogicTransferObj;
import com.zendenia.ui.internal.transferobj.EventTimeTransferObj;
import com.zendenia.ui.internal.transferobj.EventTransferObj;
import com.zendenia.ui.internal.transferobj.EventUDTransferObj;
import com.zendenia.ui.internal.transferobj.ObjTransferObj;
import com.zendenia.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class EventUiMgr implements IEventUiMgr {

    /**
     * Collaborators are never created here; each arrives through its setter, and the methods reach
     * them through the getters, except calendarMgr, which is read from the field directly.
     */
    private IBaseUiMgr baseUiMgr;
    private IEventMgr eventMgr;
    private IExecutionUnitMgr executionUnitMgr;
    private IBaseMgr baseMgr;
    private IAgentMgr agentMgr;
    private IValidationUiMgr validationUiMgr;
    private ICalendarMgr calendarMgr;
    private IAuthMgr authMgr;

    /**
     * A persisted event is fetched again by UUID and fully initialized, so its check sets reflect
     * stored relationships rather than the caller's copy. An unsaved event is used as given, but a
     * UUID is still required.
     */
    @Override
    public EventTimeTransferObj<ObjEventTime> getEventTimeTransferObj(ObjEventTime eventTime) throws AgileException {
        Assert.isNotNull(eventTime);
        Assert.isNotNull(eventTime.getUuid());

        ObjEventTime retreivedEventTime = eventTime;
        if (eventTime.checkPersisted()) {
            retreivedEventTime = getEventMgr().findByUuid(eventTime);
            retreivedEventTime.initializeAll();
        }
        return refreshCheckSet(retreivedEventTime);
    }

    /**
     * Same reload rule as for time events: a persisted logic event is re-read and fully
     * initialized, and a new one is used as passed in.
     */
    @Override
    public EventLogicTransferObj<ObjEventLogic> getEventLogicTransferObj(ObjEventLogic eventLogic) throws AgileException {
        Assert.isNotNull(eventLogic);
        Assert.isNotNull(eventLogic.getUuid());

        ObjEventLogic retreivedEventLogic = eventLogic;
        if (eventLogic.checkPersisted()) {
            retreivedEventLogic = getEventMgr().findByUuid(eventLogic);
            retreivedEventLogic.initializeAll();
        }

        return refreshCheckSet(retreivedEventLogic);
    }

    /**
     * Fills the four check sets that every event kind shares: parents, participations, triggers
     * and agents. Each set holds all candidates from the event's repository plus the items already
     * linked, and the permission sets are added last. The refreshCheckSet overloads call this
     * first and then add their kind-specific sets.
     */
    @SuppressWarnings("unchecked")
    @Override
    public EventTransferObj<?> initEventTransferObj(EventTransferObj<?> eventTransferObj) throws AgileException {
        Assert.isNotNull(eventTransferObj);
        Assert.isNotNull(eventTransferObj.getObject());
        ObjEvent event = (ObjEvent) eventTransferObj.getObject();

        // All candidate lists are read through this connection, so an event is only offered
        // objects from its own repository.
        IConnection connection = App.getConnectionMgr().getConnection(event);
        Assert.isNotNull(connection, "Cannot have a null Repository for object parameter");

        // Groups
        Set<ObjGroup> selectedParentSet = new HashSet<ObjGroup>();

        // An event has at most one group, so the parent selection holds zero or one item.
        ObjGroup group = event.getGroup();

        if (group != null) {
            selectedParentSet.add(group);
        }

        eventTransferObj.setParents(ObjCheckSet.makeSetFromCollection(
                getAllPossibleGroupsForEvent(event),
                selectedParentSet
        ));

        // Participation
        List<ObjEvent> allParticipations = new ArrayList<ObjEvent>();

        // Participation candidates are the logic events in the event's own group. The object-type
        // test keeps only items whose type is EVENT_LOGIC, matching the ObjEventLogic cast that
        // saveParticipations applies later.
        for (ObjEvent ev : getEventMgr().getEventsWithParent(connection, event.getGroup(), ObjEventLogic.class)) {
            if (Enms.EVENT_LOGIC.equals(ev.getObjType())) {
                allParticipations.add(ev);
            }
        }

        // An event is never offered as a participant in itself. The removal relies on equals, and
        // nothing happens if the event is absent, for example when it is not a logic event.
        allParticipations.remove(event);

        // Items already participated in start checked, so later saves only act on what the user
        // changes.
        eventTransferObj.setParticipations(ObjCheckSet.makeSetFromCollection(
                allParticipations,
                getEventMgr().getParticipations(event)
        ));

        // Triggers
        eventTransferObj.setTriggers(ObjCheckSet.makeSetFromCollection(
                getExecutionUnitMgr().getExecutionUnitsWithParent(connection, event.getGroup()),
                getEventMgr().getTriggers(event)
        ));

        // Agents
        AbstractAgent selectedAgent = getEventMgr().getAgent(event);
        // Agent candidates span the whole repository, not just the event's group, and only the
        // single agent returned by getAgent starts checked.
        eventTransferObj.setAgents(ObjCheckSet.makeSetFromCollection(
                getAgentMgr().getAllAgents(connection),
                selectedAgent
        ));

        // Runs after all relationship sets are filled, so the transfer object is complete before
        // permission sets are changed.
        getBaseUiMgr().changeSetPermissionsForTransferObj(eventTransferObj, event);

        return eventTransferObj;
    }

    /**
     * Goes through every group in the event's repository and keeps those the base UI manager
     * accepts as a parent. For example, with groups A, B and C where only B passes
     * eventCanHaveParent, the result is [B]. With no groups, it returns an empty list.
     */
    private Collection<ObjGroup> getAllPossibleGroupsForEvent(ObjEvent event) throws AgileException {
        Assert.isNotNull(event);

        List<ObjGroup> possibleGroups = new ArrayList<ObjGroup>();
        IConnection connection = App.getConnectionMgr().getConnection(event);
        Collection<ObjGroup> groups = getExecutionUnitMgr().getAllGroups(connection);

        for (ObjGroup group : groups) {
            if (getBaseUiMgr().eventCanHaveParent(event, group)) {
                possibleGroups.add(group);
            }
        }
        return possibleGroups;
    }

    /** {@inheritDoc} */
    @Override
    public void persistEventTimeTransferObj(EventTimeTransferObj<ObjEventTime> transferObj) throws AgileException {
        // Order matters here: validation comes first, relationships are applied to the in-memory
        // event next, then the event is persisted, and only then are its permissions saved.
        Assert.isNotNull(transferObj);
        Assert.isNotNull(transferObj.getObject());
        Assert.isTrue(transferObj.getObject() instanceof ObjEventTime);

        // If validation throws, no relationship, frequency or calendar change below is applied.
        getValidationUiMgr().validate(transferObj.getObject());

        saveCommonEventRelationships(transferObj);
        saveFrequencies(transferObj.getFrequencies(), transferObj.getObject());
        saveCalendars(transferObj.getCalendars(), transferObj.getObject());

        // Relationships set on the object above are stored by this persist call. Permissions
        // follow it instead of coming before it, as they do in the merge methods.
        getEventMgr().persist(transferObj.getObject());
        getAuthMgr().savePermissions(transferObj.getObject());
    }

    /** {@inheritDoc} */
    @Override
    public void persistEventLogicTransferObj(EventLogicTransferObj<ObjEventLogic> transferObj) throws AgileException {
        Assert.isNotNull(transferObj);
        Assert.isNotNull(transferObj.getObject());
        Assert.isTrue(transferObj.getObject() instanceof ObjEventLogic);

        // Uses the same order as the time-event persist, with participants in place of frequencies
        // and calendars.
        getValidationUiMgr().validate(transferObj.getObject());

        saveCommonEventRelationships(transferObj);
        saveParticipants(transferObj.getParticipants(), transferObj.getObject());
        getEventMgr().persist(transferObj.getObject());
        getAuthMgr().savePermissions(transferObj.getObject());
    }

    /**
     * Validates, applies every relationship change, saves permissions and removes those the user
     * unchecked, then merges. The transfer object is returned holding the merged event instead of
     * the one passed in.
     */
    @Override
    public EventTimeTransferObj<ObjEventTime> mergeEventTimeTransferObj(EventTimeTransferObj<ObjEventTime> transferObj) throws AgileException {
        Assert.isNotNull(transferObj);
        Assert.isNotNull(transferObj.getObject());
        Assert.isTrue(transferObj.getObject() instanceof ObjEventTime);

        getValidationUiMgr().validate(transferObj.getObject());

        saveCommonEventRelationships(transferObj);
        saveFrequencies(transferObj.getFrequencies(), transferObj.getObject());
        saveCalendars(transferObj.getCalendars(), transferObj.getObject());
        getAuthMgr().savePermissions(transferObj.getObject());
        // Runs after savePermissions and before merge, so the merged event carries only the
        // permissions left selected.
        getBaseUiMgr().removeUnselectedPermissions(transferObj, transferObj.getObject());
        ObjEventTime mergedEventTime = getEventMgr().merge(transferObj.getObject());
        // The merged instance returned by the manager replaces the edited one, so callers continue
        // with what merge produced.
        transferObj.setObject(mergedEventTime);

        return transferObj;
    }

    @Override
    public EventLogicTransferObj<ObjEventLogic> mergeEventLogicTransferObj(EventLogicTransferObj<ObjEventLogic> transferObj) throws AgileException {
        Assert.isNotNull(transferObj);
        Assert.isNotNull(transferObj.getObject());
        Assert.isTrue(transferObj.getObject() instanceof ObjEventLogic);

        getValidationUiMgr().validate(transferObj.getObject());

        saveCommonEventRelationships(transferObj);
        saveParticipants(transferObj.getParticipants(), transferObj.getObject());
        getAuthMgr().savePermissions(transferObj.getObject());
        getBaseUiMgr().removeUnselectedPermissions(transferObj, transferObj.getObject());
        // As with time events, the event returned by merge is put back into the transfer object
        // before it is returned.
        ObjEventLogic mergedEventLogic = getEventMgr().merge(transferObj.getObject());
        transferObj.setObject(mergedEventLogic);

        return transferObj;
    }

    /**
     * Applies all relationship changes to the event without validating, persisting or saving
     * permissions. The two type tests are independent, so each matching kind gets its extra savers
     * after the common ones. External and user-defined transfer objects get only the common ones.
     */
    @Override
    public <T extends EventTransferObj<? extends ObjEvent>> T applyRelationships(T transfer) throws AgileException {
        saveCommonEventRelationships(transfer);
        if (transfer instanceof EventLogicTransferObj) {
            saveParticipants(((EventLogicTransferObj<?>) transfer).getParticipants(), (ObjEventLogic) transfer.getObject());
        }
        if (transfer instanceof EventTimeTransferObj) {
            saveFrequencies(((EventTimeTransferObj<?>) transfer).getFrequencies(), (ObjEventTime) transfer.getObject());
            saveCalendars(((EventTimeTransferObj<?>) transfer).getCalendars(), (ObjEventTime) transfer.getObject());
        }
        return transfer;
    }

    /**
     * Dispatches to the overload for the event's concrete kind. If obj matches more than one test,
     * the last match wins. If it is none of the four event kinds, the result is null.
     */
    @Override
    public ObjTransferObj<?> refreshCheckSet(Obj obj) throws AgileException {
        Assert.isNotNull(obj);
        Assert.isNotNull(obj.getUuid());

        EventTransferObj<?> transferObj = null;
        if (obj instanceof ObjEventExternal) {
            transferObj = refreshCheckSet((ObjEventExternal) obj);
        }
        if (obj instanceof ObjEventLogic) {
            transferObj = refreshCheckSet((ObjEventLogic) obj);
        }
        if (obj instanceof ObjEventTime) {
            transferObj = refreshCheckSet((ObjEventTime) obj);
        }
        if (obj instanceof ObjUDEvent) {
            transferObj = refreshCheckSet((ObjUDEvent) obj);
        }

        return transferObj;
    }

    /**
     * External events have no kind-specific sets, so only the shared check sets are filled.
     */
    public <T extends ObjEventExternal> EventExternalTransferObj<T> refreshCheckSet(T event) throws AgileException {
        Assert.isNotNull(event);

        EventExternalTransferObj<T> eventExternalTransferObj = new EventExternalTransferObj<T>(event);
        initEventTransferObj(eventExternalTransferObj);

        return eventExternalTransferObj;
    }

    /**
     * User-defined events likewise get only the shared check sets from initEventTransferObj.
     */
    public EventUDTransferObj<ObjUDEvent> refreshCheckSet(ObjUDEvent event) throws AgileException {
        Assert.isNotNull(event);

        EventUDTransferObj<ObjUDEvent> eventUDTransferObj = new EventUDTransferObj<ObjUDEvent>(event);
        initEventTransferObj(eventUDTransferObj);

        return eventUDTransferObj;
    }

    /**
     * Adds a participants check set on top of the shared sets. Every event in the same group is a
     * candidate, whatever its class, because the class filter passed is null.
     */
    public EventLogicTransferObj<ObjEventLogic> refreshCheckSet(ObjEventLogic event) throws AgileException {
        Assert.isNotNull(event);

        EventLogicTransferObj<ObjEventLogic> eventLogicTransferObj = new EventLogicTransferObj<ObjEventLogic>(event);
        initEventTransferObj(eventLogicTransferObj);
        IConnection connection = App.getConnectionMgr().getConnection(event);

        // Participants
        Collection<ObjEvent> allParticipants = getEventMgr().getEventsWithParent(connection, event.getGroup(), null);

        // A logic event cannot list itself as a participant. Each remaining candidate is
        // initialized before it goes into the check set.
        allParticipants.remove(event);
        for (ObjEvent participant : allParticipants) {
            participant.initialize();
        }

        // Participants the manager already reports for this logic event start checked.
        eventLogicTransferObj.setParticipants(ObjCheckSet.makeSetFromCollection(
                allParticipants,
                getEventMgr().getParticipants(event)
        ));

        return eventLogicTransferObj;
    }

    /**
     * Adds two kind-specific sets to the shared ones. The frequency set lists every time-type
     * constant with the event's current frequency checked. The calendar set lists all calendars in
     * the repository with the event's calendar checked.
     */
    public EventTimeTransferObj<ObjEventTime> refreshCheckSet(ObjEventTime event) throws AgileException {
        Assert.isNotNull(event);
        EventTimeTransferObj<ObjEventTime> eventTimeTransferObj = new EventTimeTransferObj<ObjEventTime>(event);
        initEventTransferObj(eventTimeTransferObj);

        // Frequencies
        IObjCheckSet frequencies = ObjCheckSet.makeSetFromCollection(
                EnmEventTimeType.getInstances(),
                event.getFrequency()
        );

        // A time event stores a single frequency, so the set allows only one selection, in line
        // with the at-most-one assertions in saveFrequencies.
        frequencies.setSingleSelectionOnly(true);
        eventTimeTransferObj.setFrequencies(frequencies);

        // Calendars
        ObjCalendar selectedCalendar = null;
        IConnection connection = App.getConnectionMgr().getConnection(event);
        Collection<ObjCalendar> allCalendars = getBaseMgr().findByClass(connection, ObjCalendar.class);
        selectedCalendar = getEventMgr().getCalendar(event);
        IObjCheckSet calendars = ObjCheckSet.makeSetFromCollection(allCalendars, selectedCalendar);
        eventTimeTransferObj.setCalendars(calendars);

        IObjCheckSet defaultCalendars = null;
        // With no linked calendar, the calendar set is rebuilt and the repository's base calendar
        // is checked as a default. For example, an event with no calendar in a repository whose
        // base calendar is X opens with X checked.
        if (selectedCalendar == null) {
            defaultCalendars = ObjCheckSet.makeSetFromCollection(allCalendars, selectedCalendar);
            eventTimeTransferObj.setCalendars(defaultCalendars);
            try {
                // getBaseCalendar throws AgileNoResultException when no base calendar exists. The
                // catch below turns that into an empty selection instead of a failure.
                selectedCalendar = this.calendarMgr.getBaseCalendar(connection);
                defaultCalendars.check(selectedCalendar);
            } catch (AgileNoResultException e) {
                // No base calendar: leave the calendar unselected
            }
        }

        return eventTimeTransferObj;
    }

    /**
     * Applies the four shared relationship sets in a fixed order: participations, agents,
     * triggers, then parents. Both the persist and merge paths and applyRelationships go through
     * here.
     */
    @Override
    public void saveCommonEventRelationships(EventTransferObj<? extends ObjEvent> eventTransferObj) throws AgileException {
        Assert.isNotNull(eventTransferObj, "Cannot have a null Obj as parameter");
        Assert.isNotNull(eventTransferObj.getObject(), "Cannot have a null Obj as parameter");
        Assert.isTrue(eventTransferObj.getObject() instanceof ObjEvent);

        saveParticipations(eventTransferObj.getParticipations(), eventTransferObj.getObject());
        saveAgents(eventTransferObj.getAgents(), eventTransferObj.getObject());
        saveTriggers(eventTransferObj.getTriggers(), eventTransferObj.getObject());
        // Only the parents set is reset by its saver. The other sets keep their initial state
        // after saving.
        saveParents(eventTransferObj.getParents(), eventTransferObj.getObject());
    }

    /**
     * Applies the calendar set's changes through the event manager. Removals run before additions,
     * so switching from calendar A to B first removes A and then sets B, and B is what remains.
     * Items go through initializeObjSet before they are used.
     */
    private void saveCalendars(IObjCheckSet calendars, ObjEventTime eventTime) throws AgileException {
        Assert.isNotNull(calendars, "Cannot have a null Obj as parameter");
        Assert.isNotNull(eventTime, "Cannot have a null Obj as parameter");

        Set<?> calendarsToRemove = getBaseMgr().initializeObjSet(calendars.filterRemovedItems());

        for (Iterator<?> i = calendarsToRemove.iterator(); i.hasNext();) {
            getEventMgr().removeCalendar(eventTime, (ObjCalendar) i.next());
        }

        Set<?> calendarsToAdd = getBaseMgr().initializeObjSet(calendars.filterAddedItems());

        for (Iterator<?> i = calendarsToAdd.iterator(); i.hasNext();) {
            getEventMgr().setCalendar(eventTime, (ObjCalendar) i.next());
        }
    }

    /**
     * An event belongs to at most one group, so each difference set may hold no more than one
     * group, and the assertions enforce this. For example, a move from group A to B removes the
     * event from A and then adds it to B. Afterwards the set's initial state is made equal to its
     * final state.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void saveParents(IObjCheckSet parents, ObjEvent event) throws AgileException {
        Assert.isNotNull(parents, "Cannot have a null Obj as parameter");
        Assert.isNotNull(event, "Cannot have a null Obj as parameter");

        List<ObjGroup> parentsToRemove = new ArrayList<ObjGroup>();

        parentsToRemove.addAll(getBaseMgr().initializeObjSet(parents.filterRemovedItems()));
        Assert.isTrue(parentsToRemove.size() < 2);
        if (parentsToRemove.size() > 0) {
            parentsToRemove.get(0).removeEvent(event);
        }

        List<ObjGroup> parentsToAdd = new ArrayList<ObjGroup>(getBaseMgr().initializeObjSet(parents.filterAddedItems()));
        Assert.isTrue(parentsToAdd.size() < 2);
        if (parentsToAdd.size() > 0) {
            parentsToAdd.get(0).addEvent(event);
        }

        parents.resetInitialToFinal();
    }

    /**
     * Unlinks each unchecked execution unit as a trigger, then links each newly checked one. Items
     * are initialized first, and removals come before additions.
     */
    private void saveTriggers(IObjCheckSet triggers, ObjEvent event) throws AgileException {
        Assert.isNotNull(triggers, "Cannot have a null Obj as parameter");
        Assert.isNotNull(event, "Cannot have a null Obj as parameter");

        Set<?> triggersToRemove = getBaseMgr().initializeObjSet(triggers.filterRemovedItems());

        for (Iterator<?> i = triggersToRemove.iterator(); i.hasNext();) {
            getEventMgr().removeTriggerTo(event, (ObjExecutionUnit) i.next());
        }

        Set<?> triggersToAdd = getBaseMgr().initializeObjSet(triggers.filterAddedItems());

        for (Iterator<?> i = triggersToAdd.iterator(); i.hasNext();) {
            getEventMgr().addTriggerTo(event, (ObjExecutionUnit) i.next());
        }
    }

    /**
     * Public, unlike the other savers, so it can be called on its own. Unchecked agents lose
     * control of the event before newly checked agents gain it. Each item is cast to ObjAgent.
     */
    @Override
    public void saveAgents(IObjCheckSet agents, ObjEvent event) throws AgileException {
        Assert.isNotNull(agents, "Cannot have a null Obj as parameter");
        Assert.isNotNull(event, "Cannot have a null Obj as parameter");
        Set<?> agentsToRemove = getBaseMgr().initializeObjSet(agents.filterRemovedItems());

        for (Iterator<?> i = agentsToRemove.iterator(); i.hasNext();) {
            ObjAgent agentToRemove = (ObjAgent) i.next();
            getAgentMgr().removeControlOn(agentToRemove, event);
        }
        Set<?> agentsToAdd = getBaseMgr().initializeObjSet(agents.filterAddedItems());

        for (Iterator<?> i = agentsToAdd.iterator(); i.hasNext();) {
            getAgentMgr().addControlOn((ObjAgent) i.next(), event);
        }
    }

    /**
     * Here the edited event is the participant: each logic event the user checks or unchecks gains
     * or loses this event as a participant.
     */
    private void saveParticipations(IObjCheckSet participations, ObjEvent event) throws AgileException {
        Assert.isNotNull(participations, "Cannot have a null Obj as parameter");
        Assert.isNotNull(event, "Cannot have a null Obj as parameter");

        Set<?> participationsToRemove = getBaseMgr().initializeObjSet(participations.filterRemovedItems());

        for (Iterator<?> i = participationsToRemove.iterator(); i.hasNext();) {
            getEventMgr().removeParticipation(event, (ObjEventLogic) i.next());
        }

        Set<?> participationsToAdd = getBaseMgr().initializeObjSet(participations.filterAddedItems());

        for (Iterator<?> i = participationsToAdd.iterator(); i.hasNext();) {
            getEventMgr().addParticipation(event, (ObjEventLogic) i.next());
        }
    }

    /**
     * The reverse of saveParticipations: the edited logic event is the target, and each checked or
     * unchecked event is the participant. That is why the same manager calls take their arguments
     * in swapped order.
     */
    private void saveParticipants(IObjCheckSet participants, ObjEventLogic eventLogic) throws AgileException {
        Assert.isNotNull(participants, "Cannot have a null Obj as parameter");
        Assert.isNotNull(eventLogic, "Cannot have a null Obj as parameter");

        Set<?> participantsToRemove = getBaseMgr().initializeObjSet(participants.filterRemovedItems());

        for (Iterator<?> i = participantsToRemove.iterator(); i.hasNext();) {
            getEventMgr().removeParticipation((ObjEvent) i.next(), eventLogic);
        }

        Set<?> participantsToAdd = getBaseMgr().initializeObjSet(participants.filterAddedItems());

        for (Iterator<?> i = participantsToAdd.iterator(); i.hasNext();) {
            getEventMgr().addParticipation((ObjEvent) i.next(), eventLogic);
        }
    }

    /**
     * The frequency is a single value on the event, so no manager is involved. Changing Daily to
     * Weekly reports Daily as removed, which clears it to null, and Weekly as added, which is then
     * set. If the box is only unchecked, the frequency stays null.
     */
    private void saveFrequencies(IObjCheckSet frequencies, ObjEventTime eventTime) {
        Assert.isNotNull(frequencies, "Cannot have a null Obj as parameter");
        Assert.isNotNull(eventTime, "Cannot have a null Obj as parameter");

        Set<?> frequenciesToRemove = frequencies.filterRemovedItems();

        Assert.isTrue(frequenciesToRemove.size() < 2);
        if (frequenciesToRemove.size() > 0) {
            eventTime.setFrequency(null);
        }

        Set<?> frequenciesToAdd = frequencies.filterAddedItems();

        Assert.isTrue(frequenciesToAdd.size() < 2);

        for (Iterator<?> i = frequenciesToAdd.iterator(); i.hasNext();) {
            eventTime.setFrequency((EnmEventTimeType) i.next());
        }
    }

    @SuppressWarnings("unused")
    private void saveOperands(IObjCheckSet operands, ObjEventLogic eventLogic) {
        Assert.isNotNull(operands, "Cannot have a null Obj as parameter");
        Assert.isNotNull(eventLogic, "Cannot have a null Obj as parameter");

        Set<?> operandsToRemove = operands.filterRemovedItems();

        Assert.isTrue(operandsToRemove.size() < 2);
        if (operandsToRemove.size() > 0) {
            eventLogic.setOperand(null);
        }

        Set<?> operandsToAdd = operands.filterAddedItems();

        Assert.isTrue(operandsToAdd.size() < 2);

        for (Iterator<?> i = operandsToAdd.iterator(); i.hasNext();) {
            eventLogic.setOperand((EnmEventLogicType) i.next());
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean hasParent(ObjEvent event) {
        if (getParent(event) != null) {
            return true;
        }

        return false;
    }

    /** {@inheritDoc} */
    @Override
    public ObjGroup getParent(ObjEvent event) {
        // The parent is the event's group field, and it is null for an event with no group.
        Assert.isNotNull(event);

        return event.getGroup();
    }

    /** {@inheritDoc} */
    @Override
    public void addChild(ObjGroup parent, ObjEvent child) {
        // Links the event to the group in memory only; nothing is persisted here.
        Assert.isNotNull(parent);
        Assert.isNotNull(child);

        parent.addEvent(child);
    }

    /**
     * A persisted external event is refreshed through the manager's initialize, which returns the
     * instance that is used. A new one is used unchanged.
     */
    @Override
    public EventExternalTransferObj<ObjEventExternal> getEventExternalTransferObj(ObjEventExternal eventExternal) throws AgileException {
        Assert.isNotNull(eventExternal, "Cannot have a null Obj as parameter");
        Assert.isNotNull(eventExternal.getUuid(), "Cannot have a null Obj as parameter");

        ObjEventExternal retreivedEventExternal = eventExternal;
        if (eventExternal.checkPersisted()) {
            retreivedEventExternal = getEventMgr().initialize(eventExternal);
        }
        return refreshCheckSet(retreivedEventExternal);
    }

    /**
     * User-defined events follow the same reload rule as external ones before their check sets are
     * built.
     */
    @Override
    public EventUDTransferObj<ObjUDEvent> getEventUDTransferObj(ObjUDEvent event) throws AgileException {
        Assert.isNotNull(event, "Cannot have a null Obj as parameter");
        Assert.isNotNull(event.getUuid(), "Cannot have a null Obj as parameter");

        ObjUDEvent refreshed = event;
        if (event.checkPersisted()) {
            refreshed = getEventMgr().initialize(event);
        }
        return refreshCheckSet(refreshed);
    }

    /**
     * External events have only the shared relationship sets. Merging follows the same validate,
     * relate, permissions, merge order as the other kinds.
     */
    @Override
    public EventExternalTransferObj<ObjEventExternal> mergeEventExternalTransferObj(EventExternalTransferObj<ObjEventExternal> transferObj) throws AgileException {
        Assert.isNotNull(transferObj, "Cannot have a null Obj as parameter");
        Assert.isNotNull(transferObj.getObject(), "Cannot have a null Obj as parameter");
        Assert.isTrue(transferObj.getObject() instanceof ObjEventExternal);

        getValidationUiMgr().validate(transferObj.getObject());

        saveCommonEventRelationships(transferObj);
        getAuthMgr().savePermissions(transferObj.getObject());
        getBaseUiMgr().removeUnselectedPermissions(transferObj, transferObj.getObject());
        ObjEventExternal mergedEvent = getEventMgr().merge(transferObj.getObject());
        transferObj.setObject(mergedEvent);

        return transferObj;
    }

    /**
     * Same merge order as for external events. The merged user-defined event replaces the edited
     * one in the returned transfer object.
     */
    @Override
    public EventUDTransferObj<ObjUDEvent> mergeEventUDTransferObj(EventUDTransferObj<ObjUDEvent> transferObj) throws AgileException {
        Assert.isNotNull(transferObj, "Cannot have a null Obj as parameter");
        Assert.isNotNull(transferObj.getObject(), "Cannot have a null Obj as parameter");
        Assert.isTrue(transferObj.getObject() instanceof ObjUDEvent);

        getValidationUiMgr().validate(transferObj.getObject());

        saveCommonEventRelationships(transferObj);
        getAuthMgr().savePermissions(transferObj.getObject());
        getBaseUiMgr().removeUnselectedPermissions(transferObj, transferObj.getObject());
        ObjUDEvent mergedEvent = getEventMgr().merge(transferObj.getObject());
        transferObj.setObject(mergedEvent);

        return transferObj;
    }

    /**
     * Shared relationships are applied before persist, and permissions are saved after it, as in
     * the other persist methods.
     */
    @Override
    public void persistEventExternalTransferObj(EventExternalTransferObj<ObjEventExternal> transferObj) throws AgileException {
        Assert.isNotNull(transferObj, "Cannot have a null Obj as parameter");
        Assert.isNotNull(transferObj.getObject(), "Cannot have a null Obj as parameter");
        Assert.isTrue(transferObj.getObject() instanceof ObjEventExternal);

        getValidationUiMgr().validate(transferObj.getObject());

        saveCommonEventRelationships(transferObj);
        getEventMgr().persist(transferObj.getObject());
        getAuthMgr().savePermissions(transferObj.getObject());
    }

    /**
     * Same persist order as for external events, for user-defined events.
     */
    @Override
    public void persistEventUDTransferObj(EventUDTransferObj<ObjUDEvent> transferObj) throws AgileException {
        Assert.isNotNull(transferObj, "Cannot have a null Obj as parameter");
        Assert.isNotNull(transferObj.getObject(), "Cannot have a null Obj as parameter");
        Assert.isTrue(transferObj.getObject() instanceof ObjUDEvent);

        getValidationUiMgr().validate(transferObj.getObject());

        saveCommonEventRelationships(transferObj);
        getEventMgr().persist(transferObj.getObject());
        getAuthMgr().savePermissions(transferObj.getObject());
    }

    /**
     * Accessors for the injected collaborators. Everything in this class except the base-calendar
     * lookup reaches its managers through these getters.
     */
    public IBaseUiMgr getBaseUiMgr() {
        return baseUiMgr;
    }

    public void setBaseUiMgr(IBaseUiMgr baseUiMgr) {
        this.baseUiMgr = baseUiMgr;
    }

    public IBaseMgr getBaseMgr() {
        return baseMgr;
    }

    public void setBaseMgr(IBaseMgr baseMgr) {
        this.baseMgr = baseMgr;
    }

    public IEventMgr getEventMgr() {
        return eventMgr;
    }

    public void setEventMgr(IEventMgr eventMgr) {
        this.eventMgr = eventMgr;
    }

    public IExecutionUnitMgr getExecutionUnitMgr() {
        return executionUnitMgr;
    }

    public void setExecutionUnitMgr(IExecutionUnitMgr executionUnitMgr) {
        this.executionUnitMgr = executionUnitMgr;
    }

    public IAgentMgr getAgentMgr() {
        return agentMgr;
    }

    public void setAgentMgr(IAgentMgr agentMgr) {
        this.agentMgr = agentMgr;
    }

    public IValidationUiMgr getValidationUiMgr() {
        return validationUiMgr;
    }

    public void setValidationUiMgr(IValidationUiMgr validationUiMgr) {
        this.validationUiMgr = validationUiMgr;
    }

    /**
     * The calendar manager is exposed here, but refreshCheckSet for time events reads the field
     * directly rather than calling this getter.
     */
    public ICalendarMgr getCalendarMgr() {
        return calendarMgr;
    }

    public void setCalendarMgr(ICalendarMgr calendarMgr) {
        this.calendarMgr = calendarMgr;
    }

    public IAuthMgr getAuthMgr() {
        return authMgr;
    }

    public void setAuthMgr(IAuthMgr authMgr) {
        this.authMgr = authMgr;
    }
}
